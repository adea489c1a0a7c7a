/*
 * Shows a small inbox menu screen whose three buttons each send a menu_item code back to the
 * caller through setResult and then close the screen. The caller sets the label of the view-switch
 * button with the iconview extra. When that extra is 0, the delete button and its divider line are
 * also made visible. A touch that reaches the activity itself closes it without a result being set
 * here.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec602727.android.R;

public class InboxMenuUI extends UI {
    View btnFresh;
    View btnViewChange;
    View btnDelete;
    View viewLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_pushcentre_inbox_menus);
        btnFresh = findViewById(R.id.inbox_menu_refresh);
        btnFresh.setOnClickListener(this);
        btnViewChange = findViewById(R.id.inbox_menu_viewchange);
        btnViewChange.setOnClickListener(this);
        viewLine=findViewById(R.id.view_line);
        btnDelete=findViewById(R.id.inbox_menu_delete);
        btnDelete.setOnClickListener(this);
        
        TextView tv = (TextView) findViewById(R.id.inbox_menu_changeview_txt);
        // A missing extra defaults to 0, so the first branch is taken.
        int mainList = getIntent().getIntExtra("iconview", 0);
        //如果不是分类列表
        if (mainList == 0) {
            tv.setText("分类");
            viewLine.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            tv.setText("列表");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The starting intent is reused, and putExtras adds to its existing extras, so the result
        // carries what the caller passed (such as iconview) alongside menu_item.
        Intent intent = getIntent();
        Bundle data = new Bundle();
        // Refresh returns 9, delete returns 5 and view change returns 4; the caller must switch on
        // these same numbers.
        switch (v.getId()) {
        case R.id.inbox_menu_refresh:
            data.putInt("menu_item", 9);
            intent.putExtras(data);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        case R.id.inbox_menu_delete:
            data.putInt("menu_item", 5);
            intent.putExtras(data);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        case R.id.inbox_menu_viewchange:
            data.putInt("menu_item", 4);//4代表列表切换
            intent.putExtras(data);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        }
        // The base class click handling runs for every click, including after finish has been
        // requested.
        super.onClick(v);
    }
}
