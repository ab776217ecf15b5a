/*
 * Index-only callbacks do nothing, while the enter and leave callbacks set the text color from
 * their percent and the fields a and b_3, passing those two fields in swapped order when leaving.
 */
package net.lucode.hackware.magicindicator.b.a.d;

import android.content.Context;

public class a_2 extends b {

    public a_2(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
    }

    @Override
    public void b(int index, int totalCount) {
    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(net.lucode.hackware.magicindicator.b.a_2.a(enterPercent, a, b_3));
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(net.lucode.hackware.magicindicator.b.a_2.a(leavePercent, b_3, a));
    }
}
