package com.branoto.mm.view.find.integral_mall

import com.branoto.mm.view.main.mine.setup.exper.ExperSaleCodeAdapter

/**
 * Sale-code cards of the integral mall. They look and bind the same as the experience-card list,
 * so this only reuses ExperSaleCodeAdapter under the name the mall uses.
 */
class SaleCodeAdapter : ExperSaleCodeAdapter()
