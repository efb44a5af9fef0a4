/*
 * Lists watermark templates received as the "list" intent extra and shows their count in a header.
 * Tapping a row opens WaterMarkManagerActivity with the chosen StructureModel. The tap also
 * forwards the location, weather, latlong, time, token and project_id extras copied from this
 * activity's own intent, plus fixed isCreate and type_scene values. A public static field holds
 * the most recently created instance so other code can reach it, and on API 23 and above the
 * status bar is tinted with the add_bg color.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.AddWaterMarkAdapter;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddWaterMarkActivity extends AppCompatActivity {
    /**
     * Assigned in every onCreate, so it points at the most recently created instance; nothing in
     * this class resets it.
     */
    public static AddWaterMarkActivity addWaterMarkActivity;
    private ImageView goback_img;
    private LinearLayout item_lin;
    private TextView size_text;
    private RecyclerView add_recy;
    private AddWaterMarkAdapter adapter;
    private List<StructureModel> appAdminTemplateList;
    private final int ADD_RESULE = 3010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addWaterMarkActivity = this;
        // Version M is API 23, so older devices keep the default status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //允许绘制系统栏背景，以便设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.add_bg));
        }
        setContentView(R.layout.add_watermark_activity);
        initView();
    }

    private void initView() {
        goback_img = findViewById(R.id.goback_img);
        item_lin = findViewById(R.id.item_lin);
        size_text = findViewById(R.id.size_text);
        add_recy = findViewById(R.id.add_recy);
        appAdminTemplateList = new ArrayList<>();
        // The extra replaces the empty list. When "list" is missing, the field becomes null, the
        // count label keeps its layout text and the adapter receives null.
        appAdminTemplateList = (List<StructureModel>) getIntent().getSerializableExtra("list");
        if (appAdminTemplateList != null) {
            // For example, three templates produce the header "通用模板(3)个".
            size_text.setText("通用模板" + "(" + appAdminTemplateList.size() + ")" + "个");
        }
        // The click position indexes appAdminTemplateList directly, so the adapter's row order
        // must match the list order.
        adapter = new AddWaterMarkAdapter(this, appAdminTemplateList, new AddWaterMarkAdapter.OnItemClick() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(AddWaterMarkActivity.this, WaterMarkManagerActivity.class);
                Bundle bundle = new Bundle();
                // The model travels inside a Bundle under "model", and that Bundle is itself sent
                // as the "bundle" extra, so the receiver must unwrap the bundle before reading the
                // model.
                bundle.putSerializable("model", (Serializable) appAdminTemplateList.get(position));
                // These extras are read at click time from this activity's intent and passed on
                // unchanged, so any that were never supplied are forwarded as null.
                String location = getIntent().getStringExtra("location");
                String weather = getIntent().getStringExtra("weather");
                String latlong = getIntent().getStringExtra("latlong");
                String time = getIntent().getStringExtra("time");
                intent.putExtra("location", location);
                intent.putExtra("weather", weather);
                intent.putExtra("latlong", latlong);
                intent.putExtra("time", time);
                intent.putExtra("bundle", bundle);
                intent.putExtra("token", getIntent().getStringExtra("token"));
                intent.putExtra("project_id", getIntent().getStringExtra("project_id"));
                // These are fixed values sent with every tap, regardless of which template was
                // chosen.
                intent.putExtra("isCreate", true);
                intent.putExtra("type_scene", 2);
                startActivity(intent);
            }
        });
        goback_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_recy.setLayoutManager(new LinearLayoutManager(this));
        add_recy.setAdapter(adapter);
    }

    private void setDarkStatusIcon(boolean bDark) {//bDark是否把状态栏文字及图标颜色设置为深色
        if (Build.VERSION.SDK_INT >= 23) { // android6.0以上才能把状态栏文字、图标设置为深色
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
}
