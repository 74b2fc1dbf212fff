package app.form.widget

import android.view.View
import android.widget.LinearLayout
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.Player as w_2
import nb.n_2
import wa.b_2
import wa.b_2.a_2
import wa.b_2.b_3
import ya.e_2

/**
 * Only o reacts to an event. Every other override here has an empty body, so those callbacks are
 * ignored.
 */
class PlayerErrorListener(
    val playerView: StyledPlayerView,
    val errorView: LinearLayout
) : b_2 {
    override fun a(p0: hc.m_2) {
    }

    override fun c() {
    }

    override fun e() {
    }

    override fun b(p0: e_2) {
    }

    override fun t() {
    }

    override fun u() {
    }

    override fun J() {
    }

    override fun I() {
    }

    override fun g() {
    }

    override fun f() {
    }

    override fun M() {
    }

    override fun O() {
    }

    override fun T() {
    }

    override fun s() {
    }

    override fun h(p0: Int) {
    }

    override fun Y() {
    }

    override fun Q() {
    }

    override fun k() {
    }

    override fun K() {
    }

    override fun k0() {
    }

    override fun B() {
    }

    override fun n() {
    }

    override fun E() {
    }

    override fun z(p0: n_2) {
    }

    override fun m0() {
    }

    override fun h0() {
    }

    override fun b0() {
    }

    override fun P(p0: a_2, p1: n_2) {
    }

    override fun l0() {
    }

    override fun S(p0: a_2, p1: Int, p2: Long) {
    }

    override fun A() {
    }

    override fun C() {
    }

    override fun Z() {
    }

    override fun d() {
    }

    /**
     * On a PlaybackException the player view is hidden and errorView is shown. The player itself
     * is neither stopped nor released here. The error view stays visible until another action sets
     * it back to GONE, as PlayerSetupLambda does after building a new player.
     */
    override fun o(p0: PlaybackException) {
        playerView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    override fun r0() {
    }

    override fun d0() {
    }

    override fun j0() {
    }

    override fun N() {
    }

    override fun x() {
    }

    override fun y() {
    }

    override fun q0() {
    }

    override fun F() {
    }

    override fun X() {
    }

    override fun i0(player: w_2, events: b_3) {
    }

    override fun a0() {
    }

    override fun V() {
    }

    override fun W() {
    }

    override fun p() {
    }

    override fun R() {
    }

    override fun c0() {
    }

    override fun q() {
    }

    override fun U() {
    }

    override fun e0() {
    }

    override fun r() {
    }

    override fun G() {
    }

    override fun L() {
    }

    override fun m() {
    }

    override fun j() {
    }

    override fun l() {
    }

    override fun o0() {
    }

    override fun u0() {
    }

    override fun p0() {
    }

    override fun i() {
    }

    override fun D() {
    }

    override fun H() {
    }

    override fun f0() {
    }

    override fun g0() {
    }

    override fun n0() {
    }

    override fun s0() {
    }

    override fun t0() {
    }

    override fun v() {
    }

    override fun w() {
    }
}
