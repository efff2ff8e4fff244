/*
 * Index entry holding a label and the position of its group header in the city list.
 */
package com.branoto.mm.view.main.select

class RightBean(val title: String, val selectPosition: Int)
