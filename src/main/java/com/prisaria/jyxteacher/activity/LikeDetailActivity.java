/*
 * Shows a like or exposure record. The title depends on the "type" extra and the "text" extra
 * fills the body. Each path in the comma-separated "images" extra is loaded from the API base URL
 * into a new ImageView, which is appended to the layout.
 */
package com.prisaria.jyxteacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.net.Api;

/*
* 点赞详情
* */
public class LikeDetailActivity extends BaseActivity {

    private TextView mContentTv;
    private String images;
    private LinearLayout mlayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_like_detail);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        int type = getIntent().getIntExtra("type", 0);
        // Only type 1 means likes. Any other value, including the default 0 when the extra is
        // absent, gives the exposure title.
        if (type == 1) {
            mTitleTv.setText("点赞详情");
        } else {
            mTitleTv.setText("曝光详情");
        }
        mContentTv = (TextView) findViewById(R.id.like_detail_tv);
        String text = getIntent().getStringExtra("text");
        images = getIntent().getStringExtra("images");
        mContentTv.setText(text);

        mlayout = (LinearLayout) findViewById(R.id.like_detail_ll);
        findViewById(R.id.left_iv).setOnClickListener(this);
        if (images != null) {
            // Empty pieces are skipped, so "a.jpg,,b.jpg" adds two images. A null extra adds none.
            String[] listImage = images.split(",");
            for (String s : listImage) {
                if (!TextUtils.isEmpty(s)) {
                    ImageView imgView = new ImageView(this);
                    ImageLoader.getInstance().displayImage(Api.getBaseUrl() + s, imgView);
                    mlayout.addView(imgView);
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    }
}
