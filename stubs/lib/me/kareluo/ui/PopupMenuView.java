/*
 * Stand-in for me.kareluo.ui.PopupMenuView of the kareluo popup-menu library (not served by any registry):
 * a PopupWindow holding an OptionMenuView. The items start as those of the menu resource and are replaced by
 * setMenuItems; show(anchor) pops the row above the anchor (below it when there is no room), and a click on an
 * item dismisses the popup and calls the OnOptionMenuClickListener.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends PopupWindow {

    private OptionMenuView mOptionMenuView;
    private OptionMenuView.OnOptionMenuClickListener mOnMenuClickListener;

    public PopupMenuView(Context context, int menuRes, Menu menu) {
        super(context);
        mOptionMenuView = new OptionMenuView(context);
        setContentView(mOptionMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // 菜单资源中的项作为初始菜单
        List<OptionMenu> menus = new ArrayList<>();
        if (menu != null && menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                menus.add(new OptionMenu(menu.getItem(i).getTitle()));
            }
        }
        setMenuItems(menus);

        mOptionMenuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                dismiss();
                if (mOnMenuClickListener != null) {
                    return mOnMenuClickListener.onOptionMenuClick(position, menu);
                }
                return false;
            }
        });
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.mOnMenuClickListener = listener;
    }

    public void setMenuItems(List<OptionMenu> menus) {
        mOptionMenuView.setOptionMenus(menus);
    }

    public List<OptionMenu> getMenuItems() {
        return mOptionMenuView.getOptionMenus();
    }

    public void show(View anchor) {
        mOptionMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popWidth = mOptionMenuView.getMeasuredWidth();
        int popHeight = mOptionMenuView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - popWidth) / 2;
        int y = location[1] - popHeight;
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), y);
    }
}
