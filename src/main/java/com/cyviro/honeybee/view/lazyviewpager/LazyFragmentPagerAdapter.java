/*
 * ViewPager adapter that holds back pages whose fragments implement Laziable. While such a page is
 * only being preloaded, instantiateItem keeps the fragment in lazyItems instead of adding it to
 * the FragmentManager. setPrimaryItem adds it once that position becomes current. destroyItem
 * drops a held-back fragment that was never added. Held-back fragments are stored under the same
 * tag scheme as FragmentPagerAdapter, so once added, later calls find them through the parent
 * class.
 */
package com.cyviro.honeybee.view.lazyviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 懒加载的Fragment适配器。
 * 实现了Laziable的页面在预加载时不加入FragmentManager（不创建视图、不请求数据），
 * 直到它成为当前页时才真正加入；其余页面与FragmentPagerAdapter相同。
 */
public abstract class LazyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * 标记接口：实现它的Fragment只在成为当前页时才被加载
     */
    public interface Laziable {
    }

    /**
     * Kept separately because the parent's own manager field is not reachable here; used for the
     * lookup and the deferred add.
     */
    private final FragmentManager fragmentManager;
    //已经取出但还没有加入FragmentManager的页面，按位置保存
    private final SparseArray<Fragment> lazyItems = new SparseArray<>();

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag depends on getItemId, which by default is the position, so overriding getItemId
        // also changes which fragment is found.
        String tag = makeTag(container.getId(), getItemId(position));
        // Only a fragment not yet in the manager can be held back; one already added, for example
        // after an earlier visit, goes through the normal path.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            Fragment item = getItem(position);
            if (item instanceof Laziable) {
                //先不加入，等setPrimaryItem时再加入
                item.setMenuVisibility(false);
                item.setUserVisibleHint(false);
                // Returning the fragment itself as the page object lets setPrimaryItem and
                // destroyItem recognise it by identity.
                lazyItems.put(position, item);
                return item;
            }
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment lazy = lazyItems.get(position);
        // The identity check makes sure the held fragment is the page the pager is making current,
        // not a stale entry at the same position.
        if (lazy != null && lazy == object) {
            lazyItems.remove(position);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(container.getId(), lazy, makeTag(container.getId(), getItemId(position)));
            // Commits synchronously so the fragment is already added when super.setPrimaryItem
            // sets its menu visibility and user-visible hint. State loss is allowed so this does
            // not throw after the activity has saved its state.
            transaction.commitNowAllowingStateLoss();
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A held-back fragment was never added, so the parent's detach would have nothing to act
        // on.
        if (lazyItems.get(position) != null && lazyItems.get(position) == object) {
            //从未加入过，直接丢弃
            lazyItems.remove(position);
            return;
        }
        super.destroyItem(container, position, object);
    }

    /**
     * 与FragmentPagerAdapter使用相同的tag，已加入的页面可以被父类找回
     */
    private static String makeTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
