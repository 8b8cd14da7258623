package g.a.a.a

/**
 * The outcome of a runtime permission request made through [a.M].
 */
interface b_2 {
    /** At least one permission was denied; it may be asked for again. */
    fun a()

    /** Every permission asked for is granted. */
    fun b()

    /** At least one permission was denied and may no longer be asked for. */
    fun c()
}
