/*
 * Factory function object that constructs a new RecordFragment whenever it is invoked.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.view.secret.secretdetail.record.RecordFragment

internal object RecordFragmentCreator
    : () -> RecordFragment
{
    override fun invoke() = RecordFragment()
}
