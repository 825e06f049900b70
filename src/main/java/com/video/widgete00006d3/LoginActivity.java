/*
 * A login screen with account and password fields, a dropdown of saved accounts, a custom popup
 * menu and an exit dialog. Saved accounts live in the map list, mapping account to password.
 * onCreate fills it from get(), and both the focus handler and the dropdown adapter read it.
 * initMenuGrid must run before the menu key or menu button is used, since it builds mPopupMenu.
 * The login button starts MainActivity without reading the fields, and confirming exit kills the
 * app process.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.video.dialog.AboutDialog;
import com.video.dialog.ExitConformDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    public EditText mAccountsEditText;// 账号
    EditText mPassEditText;// 密码
    CheckBox mRemPassCheck;// 记住密码
    Button mLoginButton;// 登陆
    ImageButton mExitImageButton;
    ImageButton mMenuImageButton;
    ImageButton mPopupImageButton; // 下拉
    LinearLayout popupLinear;
    /**
     * get() builds this map empty, so the dropdown has no rows and no password is ever filled in.
     */
    public HashMap<String, String> list;

    // 账号下拉列表
    public PopupWindow pop;
    public myAdapter adapter;
    private ListView mListView;
    private PopupWindow mPopupMenu;
    private GridView mMenuGrid;

    /**
     * Ids for showDialog and onCreateDialog; only EXIT_DIALOG builds a dialog, so the others give
     * null.
     */
    private static final int EXIT_DIALOG = 0;
    private static final int ABOUT_DIALOG = 1;
    private static final int UPDATE_RESULT_DIALOG = 2;

    /**
     * The Activity calls this once for each id and caches the result, so later
     * showDialog(EXIT_DIALOG) calls reuse the same dialog.
     */
    @Override
    protected Dialog onCreateDialog(int aDialogId) {
        Dialog dialog = null;
        switch (aDialogId) {
            case EXIT_DIALOG: {
                // 用户提示的标题内容
                String title_text = this.getResources().getString(R.string.message);
                // 执行过程提示文字中的内容
                String message_text = this.getResources().getString(R.string.exit);
                // 取消按钮的文字内容
                String cancel_btn_text = this.getResources().getString(R.string.cancel);
                // 确定按钮的文字内容
                String ok_btn_text = this.getResources().getString(R.string.ok);

                ExitConformDialog.Builder customBuilder = new ExitConformDialog.Builder(this);
                customBuilder.setTitle(title_text).setMessage(message_text)
                        .setNegativeButton(cancel_btn_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // dismissDialog hides the dialog but keeps the cached instance for
                                // the next showDialog.
                                LoginActivity.this.dismissDialog(EXIT_DIALOG);
                            }
                        })
                        .setPositiveButton(ok_btn_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Kills the whole app process at once, so no Activity gets its
                                // later lifecycle callbacks.
                                android.os.Process.killProcess(android.os.Process.myPid());

                            }
                        });
                dialog = customBuilder.create();
            }
                break;
            default:
                break;
        }

        return dialog;
    }

    private void networkSetting() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    public void onFocusChange(View aView, boolean aHasFocus) {
        switch (aView.getId()) {
            case R.id.login_edit_account:
                if (aHasFocus) {
                    // Focusing the account field wipes both fields, so going back to it loses
                    // whatever was typed.
                    mAccountsEditText.setText("");
                    mPassEditText.setText("");
                }
                break;
            case R.id.login_edit_pwd: {
                if (aHasFocus) {
                    String account = mAccountsEditText.getText().toString();
                    // An empty account is skipped; otherwise only an exact, case-sensitive key in
                    // list fills the password.
                    if (!account.equals("")) {
                        if (list.containsKey(account)) {
                            mPassEditText.setText(list.get(account));
                        }
                    }
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View aView) {

        switch (aView.getId()) {
            case R.id.popupwindow:
                // First tap builds the adapter and list view once and shows them in a new popup as
                // wide as the account field; a second tap dismisses it and clears pop.
                if (pop == null) {
                    if (adapter == null) {
                        adapter = new myAdapter();
                        mListView = new ListView(this);
                        mListView.setAdapter(adapter);
                        pop = new PopupWindow(mListView, mAccountsEditText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop.showAsDropDown(mAccountsEditText);
                    } else {
                        // Redraws rows from the cursor myAdapter built once, so accounts added to
                        // list afterwards do not show.
                        adapter.notifyDataSetChanged();
                        // The same ListView goes into a new popup; the previous popup was
                        // dismissed first, so the view is free to be reused.
                        pop = new PopupWindow(mListView, mAccountsEditText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop.showAsDropDown(mAccountsEditText);

                    }
                } else {
                    // Clearing pop makes the next tap reopen the dropdown.
                    pop.dismiss();
                    pop = null;

                }
                break;
            case R.id.login_btn_login: {
                Intent itent = new Intent();
                itent.setClass(LoginActivity.this, MainActivity.class);
                // LoginActivity is not finished, so Back from MainActivity returns here.
                startActivity(itent);
            }
                break;
            case R.id.login_exit:
                showDialog(EXIT_DIALOG);
                break;
            case R.id.chat_menu_btn: {
                if (mPopupMenu != null) {
                    RelativeLayout layLayout = (RelativeLayout)findViewById(R.id.RelativeLayout01);
                    int popupHeight = layLayout.getHeight();
                    // With BOTTOM gravity the y offset lifts the popup; for example, a 60-pixel
                    // RelativeLayout01 puts the menu's bottom edge 60 pixels above the screen
                    // bottom.
                    mPopupMenu.showAtLocation((View) findViewById(R.id.loginRoot), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 + popupHeight);
                    mPopupMenu.update();
                }
            }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One item is added so the options menu exists and onMenuOpened is called when the menu
        // key is pressed.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int aFeatureId, Menu aMenu) {
        RelativeLayout layLayout = (RelativeLayout)findViewById(R.id.RelativeLayout01);
        int popupHeight = layLayout.getHeight();
        // No null check here: mPopupMenu is always set in onCreate through initMenuGrid.
        mPopupMenu.showAtLocation((View) findViewById(R.id.loginRoot), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 + popupHeight);
        mPopupMenu.update();
        // Returning false stops the system menu from opening, so only the custom popup shows.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mwcqlogin);
        // list must be filled before the listeners below can read it.
        list = get();

        mPopupImageButton = (ImageButton)findViewById(R.id.popupwindow);
        mExitImageButton = (ImageButton)findViewById(R.id.login_exit);
        mMenuImageButton = (ImageButton)findViewById(R.id.chat_menu_btn);
        mRemPassCheck = (CheckBox)findViewById(R.id.login_cb_savepwd);
        mLoginButton = (Button)findViewById(R.id.login_btn_login);

        mAccountsEditText = (EditText)findViewById(R.id.login_edit_account);
        mPassEditText = (EditText)findViewById(R.id.login_edit_pwd);
        mPassEditText.setOnFocusChangeListener(this);
        mAccountsEditText.setOnFocusChangeListener(this);
        mPopupImageButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mExitImageButton.setOnClickListener(this);
        mMenuImageButton.setOnClickListener(this);

        // Runs last; it builds the menu grid and mPopupMenu, which onMenuOpened and the menu
        // button use.
        initMenuGrid();
    }

    private HashMap<String, String> get() {
        // Always returns a new empty map.
        HashMap<String, String> list = new HashMap<String, String>();

        return list;
    }

    private void safeReleaseCursor(Cursor aCursor) {
        aCursor.close();
    }

    /**
     * Names and images pair by index; the loop runs over aName.length, so aImageId needs at least
     * as many entries.
     */
    private ListAdapter getMenuAdapter(String[] aName, int[] aImageId) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < aName.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", aImageId[i]);
            map.put("itemText", aName[i]);
            data.add(map);
        }

        return new SimpleAdapter(this, data, R.layout.mwcq_item_menu, new String[] {
                "itemImage", "itemText"}, new int[] {R.id.item_image, R.id.item_text});
    }

    private void initMenuGrid() {
        // menu项
        String[] MenuNameArray = {getResources().getString(R.string.network_setting),
                getResources().getString(R.string.soft_update), getResources().getString(R.string.about)};
        // The root is null, so attachToRoot is ignored and the inflated layout itself is returned.
        ViewGroup menuView = (ViewGroup)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.mwcq_login_popmenu, null, true);

        mMenuGrid = (GridView)menuView.findViewById(R.id.gridview);
        mMenuGrid.setAdapter(getMenuAdapter(MenuNameArray, new int[] {R.drawable.menu_setting,
                R.drawable.menu_update, R.drawable.menu_about}));

        mMenuGrid.requestFocus();
        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> aParent, View aView, int aIndex, long aId) {
                Toast toast = null;
                switch (aIndex) {
                    case 0: {
                        networkSetting();
                    }
                        break;
                    case 1: {
                        // Index 1 only shows a centred long toast, whose text is empty.
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                        break;
                    case 2: {
                        AboutDialog dialog = new AboutDialog(LoginActivity.this, R.style.dialog);
                        dialog.show();
                    }
                        break;
                    default:
                        break;
                }
                // Every item click closes the popup, including after opening the settings screen.
                mPopupMenu.dismiss();
            }
        });

        mMenuGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BACK: {
                        if ((null != mPopupMenu) && (true == mPopupMenu.isShowing())) {
                            mPopupMenu.dismiss();
                        }
                    }
                        break;
                    default:
                        break;
                }
                // Returns true for every key, so the grid never handles any key itself, D-pad
                // moves included.
                return true;
            }
        });

        // The popup wraps the grid's whole layout, so it is built after the grid is set up.
        this.initMenuPopupMenu(menuView);
    }

    private void initMenuPopupMenu(ViewGroup aMenuView) {

        // Focusable is true, so the popup gets key events, which the grid's key listener depends
        // on.
        mPopupMenu = new PopupWindow(aMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupMenu.setAnimationStyle(R.style.PopupAnimation);

        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setTouchable(true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A fully transparent background drawable is set; PopupWindow uses its background for
        // outside-touch and back-key dismissal.
        mPopupMenu.setBackgroundDrawable(dw);

        mPopupMenu.update();
        mPopupMenu.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because outside touches are enabled; returning false
                // leaves the event's normal handling in place.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupMenu.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Rows are the accounts held in list.
     */
    class myAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        String[] arr;
        Cursor cursor;
        /**
         * accountsindex stays 0, which is the "accounts" column; passindex and keyindex are never
         * set and stay 0.
         */
        int accountsindex;// accounts在数据库游标中的位置
        int passindex;
        int keyindex;

        public myAdapter() {
            mInflater = LayoutInflater.from(LoginActivity.this);
            MatrixCursor accounts = new MatrixCursor(new String[] {"accounts", "pass"});
            // HashMap order is unspecified, so the row order of accounts is arbitrary.
            for (String key : list.keySet())
                accounts.addRow(new Object[] {key, list.get(key)});
            cursor = accounts;
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public Object getItem(int position) {

            // Always null; rows are read only through the cursor in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup, null);
                holder = new Holder();
                holder.view = (TextView)convertView.findViewById(R.id.mwcqaccount);
                holder.button = (ImageButton)convertView.findViewById(R.id.mwcqaccountDelete);
                convertView.setTag(holder);

            } else {
                holder = (Holder)convertView.getTag();
            }
            // The cursor is moved to the row before reading, since views are bound in any order.
            cursor.moveToPosition(position);
            holder.view.setText(cursor.getString(accountsindex));

            // A new listener is set on each bind, so a recycled row never keeps an older one; its
            // body is empty.
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        class Holder {
            TextView view;
            ImageButton button;

            /**
             * Gives both views the row position as their view id.
             */
            void setId(int position) {
                view.setId(position);
                button.setId(position);
            }

        }
    }
}
