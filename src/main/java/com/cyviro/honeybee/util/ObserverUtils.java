/*
 * Static helpers that add an Observer to or remove one from a caller-owned list, and deliver an
 * event to each listed observer.
 */
package com.cyviro.honeybee.util;

import com.cyviro.honeybee.receiver.Observer;

import java.util.ArrayList;
import java.util.List;

public class ObserverUtils {
    /**
     * 通知观察者
     *
     * @param observers List集合
     * @param t         泛型
     */
    public static <T> void notifyObservers(List<Observer<T>> observers, T t) {
        if (observers != null && !observers.isEmpty()) {
            // Iterating a copy lets an observer register or unregister from inside onEvent without
            // breaking the loop; such changes apply from the next notification.
            List templist = new ArrayList(observers.size());

            templist.addAll(observers);

            for (Object observer : templist)
                ((Observer) observer).onEvent(t);

        }
    }

    /**
     * 注册或移除观察者
     *
     * @param observers List集合
     * @param observer  观察者
     * @param register  是否注册
     */
    public static <T> void registerObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        // A null list or null observer makes this a no-op; add keeps duplicates, so an observer
        // registered twice is notified twice.
        if (observers != null && observer != null) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }

        }
    }
}
