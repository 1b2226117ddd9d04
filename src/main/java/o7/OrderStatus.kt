/*
 * Lists the order statuses by name. fromValue matches a push's targetScreen exactly against these
 * names, so a difference in case or spelling gives null.
 */
package o7

/**
 * Order statuses that a push names in its targetScreen. CG_ statuses are sent by the caregiver's
 * side, CR_ statuses by the care recipient's.
 */
enum class OrderStatus {
    CG_ORDER_ACCEPT,
    CG_SET_OUT_HOME,
    CG_SET_OUT_HOSPITAL,
    CG_SET_OUT_BACK_HOME,
    CG_ARRIVED_HOME,
    CG_ARRIVED_HOSPITAL,
    CG_ARRIVED_BACK_HOME,
    CG_PAYMENT_AUTHORIZATION_REQUEST,
    CG_CONVERT_AUTHORIZATION_REQUEST,
    CG_ORDER_START,
    CG_ORDER_COMPLETE,
    CG_ORDER_ABNORMAL_TERMINATION,
    CR_ORDER_COMPLETE,
    CR_ORDER_ABNORMAL_TERMINATION,
    CR_PAYMENT_AUTHORIZATION_RESULT,
    CR_CONVERT_AUTHORIZATION_RESULT;

    companion object {
        /**
         * The status named by value, or null for a value this app does not know.
         */
        fun fromValue(value: String): OrderStatus? = entries.firstOrNull { it.name == value }
    }
}
