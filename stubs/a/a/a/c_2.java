// Stand-in for EventBus 2.4's EventBus under its shrunk name; hands on to de.greenrobot.event.EventBus.
package a.a.a;

import de.greenrobot.event.EventBus;

public class c_2 {

    private static final c_2 DEFAULT = new c_2();

    /** getDefault() */
    public static c_2 a() {
        return DEFAULT;
    }

    /** register(subscriber): its onEvent*(X) methods receive posted events. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** unregister(subscriber) */
    public void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** post(event) */
    public void c(Object event) {
        EventBus.getDefault().post(event);
    }
}
