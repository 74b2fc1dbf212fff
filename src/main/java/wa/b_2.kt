/*
 * The player-event listener interface that app.form.widget.PlayerErrorListener implements, under
 * the shortened names the app's files use. It is heard as a Player.Listener: a playback error
 * reaches o(error); the other events have no counterpart and are not called.
 */
package wa

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import nb.n_2
import ya.e_2

interface b_2 : Player.Listener {
    fun a(p0: hc.m_2)
    fun c()
    fun e()
    fun b(p0: e_2)
    fun t()
    fun u()
    fun J()
    fun I()
    fun g()
    fun f()
    fun M()
    fun O()
    fun T()
    fun s()
    fun h(p0: Int)
    fun Y()
    fun Q()
    fun k()
    fun K()
    fun k0()
    fun B()
    fun n()
    fun E()
    fun z(p0: n_2)
    fun m0()
    fun h0()
    fun b0()
    fun P(p0: a_2, p1: n_2)
    fun l0()
    fun S(p0: a_2, p1: Int, p2: Long)
    fun A()
    fun C()
    fun Z()
    fun d()
    fun r0()
    fun d0()
    fun j0()
    fun N()
    fun x()
    fun y()
    fun q0()
    fun F()
    fun X()
    fun i0(player: Player, events: b_3)
    fun a0()
    fun V()
    fun W()
    fun p()
    fun R()
    fun c0()
    fun q()
    fun U()
    fun e0()
    fun r()
    fun G()
    fun L()
    fun m()
    fun j()
    fun l()
    fun o0()
    fun u0()
    fun p0()
    fun i()
    fun D()
    fun H()
    fun f0()
    fun g0()
    fun n0()
    fun s0()
    fun t0()
    fun v()
    fun w()
    fun o(p0: PlaybackException)

    override fun onPlayerError(error: PlaybackException) = o(error)

    /** The time and place in the media an event happened at. */
    class a_2

    /** The events that happened together. */
    class b_3
}
