/*
 * Shows a list of UserInfo entries in a focusable PopupWindow that opens below an anchor view. The
 * constructor builds the ListView, its adapter and the window in one pass. The list passed in is
 * kept by reference, so the adapter and the delete buttons read and change the caller's list
 * directly. Tapping or long-pressing a row reports that entry to the listener and closes the
 * window. Each row's delete icon removes its entry and calls destroy once the list is empty, after
 * which show does nothing because the window is null.
 */
package com.mivira.sdk.core.own.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;

import java.util.LinkedList;

import app.user.HistoryManager;
import app.user.UserInfo;

public class DropDownPopup{
    private DropDownListener listener;
    private PopupWindow popupWindow;
    private LinkedList<UserInfo> items;
    private Context context;
    private int width;
    private ListView listView;
    private ItemAdapter adapter;

    public DropDownPopup(Context context, int width, LinkedList<UserInfo> items, DropDownListener listener) {
        this.context = context;
        this.items = items;
        setUp(width, listener);
    }

    private void setUp(int width, DropDownListener listener) {
        this.width = width;
        this.listener = listener;

        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
        listView.setDividerHeight(1);
        // A transparent selector means pressed rows get no highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackground(ResUtil.getDrawable("pop_bg", context));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(DropDownPopup.this.listener != null) {
                    // The position indexes items directly, because the adapter maps each row
                    // position one-to-one onto the list.
                    DropDownPopup.this.listener.onItemSelected(items.get(position));
                }
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
            }
        });

        // The long press does the same as a click, and returning true consumes the event so a
        // click does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(DropDownPopup.this.listener != null) {
                    DropDownPopup.this.listener.onItemSelected(items.get(position));
                }
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                return true;
            }
        });

        // The width comes from the caller and the height wraps the list, so a short list gives a
        // short popup; the final true makes the window focusable.
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a tap outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // This fires on every dismissal path: picking a row, tapping outside, a second show call,
        // and destroy.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                if(DropDownPopup.this.listener != null) {
                    DropDownPopup.this.listener.onDismiss();
                }
            }
        });
    }

    public void show(View anchorView) {
        // show works as a toggle: a call while the window is already visible dismisses it. A null
        // or empty list also shows nothing.
        if(popupWindow == null || items == null || items.size() == 0 || popupWindow.isShowing()) {
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            return;
        }
        popupWindow.showAsDropDown(anchorView);
    }

    public void destroy() {
        // Dismissing before the listener is cleared lets onDismiss still reach the listener during
        // destroy.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        context = null;
        listView = null;
        adapter = null;
        listener = null;
        items = null;
    }

    /**
     * Drop-down menu interface
     */
    public interface DropDownListener {
        /**
         * Click item
         */
        void onItemSelected(UserInfo item);

        /**
         * Popup dismissed
         */
        void onDismiss();
    }

    /**
     * ListView data adapter
     */
    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled row views reuse the ViewHolder stored in their tag, so the resource ID
            // lookups run once per created row.
            if (convertView == null) {
                convertView = ResUtil.getInflater(context).inflate(ResUtil.getLayoutID("pop_item_view", context), null);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(ResUtil.getID("name_tv",context));
                holder.deleteButton = convertView.findViewById(ResUtil.getID("del_img",context));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).getUserName());

            // The click listener is attached on every bind so it captures the row's current
            // position rather than the one from a recycled view's earlier use.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // HistoryManager is given the entry before items.remove, because after removal
                    // that position points at a different entry or is out of range.
                    HistoryManager.removeHistory(items.get(position));
                    items.remove(position);
                    notifyDataSetChanged();
                    //When all data is removed, close the drop-down menu
                    if(items.isEmpty()) {
                        destroy();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder{
            private TextView nameView;
            private ImageView deleteButton;
        }
    }
}
