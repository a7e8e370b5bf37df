// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
// Only test code sets it to paid.
package com.lanrania.module_custom.billing

import androidx.annotation.VisibleForTesting

object BillingClient {
    @VisibleForTesting
    var paid: Boolean = false

    fun isMember(): Boolean = paid
}
