/*
 * Collects the text and optional photos of one feedback entry and submits it. The category comes
 * from the launching intent as "type" and "name". Photos picked elsewhere sit in the shared
 * Bimp.tempSelectBitmap list, and a grid shows them with an add tile at the end. On submit, the
 * photos are uploaded in batches of up to two, and the returned image paths are gathered into
 * imgPath. When every batch has reported back, doFeedBackHandler sends the encrypted
 * "user.createFeedback" request, deletes the temporary image files, and opens the success screen
 * if the server reports success.
 */
package com.jalvoza.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.gallary.AlbumActivity;
import com.jalvoza.campus.activity.gallary.GalleryActivity;
import com.jalvoza.campus.activity.manager.AvatarUploadManager;
import com.jalvoza.campus.activity.manager.CreateFeedBackManager;
import com.jalvoza.campus.activity.userinfo.bean.FeedBackBean;
import com.jalvoza.campus.activity.userinfo.bean.FeedBackSuccessBean;
import com.jalvoza.campus.activity.userinfo.util.Bimp;
import com.jalvoza.campus.activity.userinfo.util.FileUtils;
import com.jalvoza.campus.activity.userinfo.util.ImageItem;
import com.jalvoza.campus.activity.userinfo.util.PublicWay;
import com.jalvoza.campus.activity.userinfo.util.Res;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.cylalix.wicity.core.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人反馈
 * 
 */
public class CampusFeedBackActivity extends HomeBaseActivity implements
        View.OnClickListener {

    private GridView gridview;
    private EditText content;
    private TextView txt;
    private Button btnSubmit;
    private GridAdapter adapter;
    /**
     * Maximum length of the feedback text, matching the "/500" shown in the counter.
     */
    private int num = 500;
    /**
     * Decoded once per onCreate from the camera drawable and held in a static field, so it
     * outlives this activity instance.
     */
    public static Bitmap bimap;
    // 反馈类型 id 和 名称
    private String categoryType,categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);

        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.feedback_camera);
        // Registers this screen in the shared PublicWay.activityList; onDestroy empties that whole
        // list again.
        PublicWay.activityList.add(this);

        Intent intent = getIntent();
        if (intent != null) {
            categoryType = intent.getStringExtra("type");
            categoryName = intent.getStringExtra("name");
        }
        // A missing or empty extra falls back to the "more" category, so the request never sends
        // an empty catalogType and the back button always has a label.
        if (TextUtils.isEmpty(categoryType)) {
            categoryType = "more";
        }
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "更多";
        }
        initUI();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity receives a new intent, the grid is redrawn from the current contents
        // of Bimp.tempSelectBitmap; adapter is null only before initUI has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the entire shared lists, not just this activity's entries, so a photo selection
        // never carries over to the next feedback screen.
        PublicWay.activityList.clear();
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Must run after the content view is set, since every widget is looked up by id; it wires the
     * back button, the length counter, the submit button and the photo grid.
     */
    public void initUI() {
        content = (EditText) findViewById(R.id.content);
        txt = (TextView) findViewById(R.id.txt);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        TextView tv_back = (TextView) findViewById(R.id.btn_back);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_back.setText(categoryName);
        content.addTextChangedListener(new TextWatcher() {

            // temp is captured in beforeTextChanged so afterTextChanged can compare its length
            // against num.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter always shows the current length, for example "37/500", even when the
                // text is then trimmed.
                int number = s.length();
                txt.setText(number + "/500");
                selectionStart = content.getSelectionStart();
                selectionEnd = content.getSelectionEnd();
                // Over the limit, the character just before the cursor is deleted and the text is
                // set back, with the cursor restored to its old end position; this keeps the text
                // at num characters.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    content.setText(s);
                    content.setSelection(tempSelection);
                }
            }
        });
        btnSubmit.setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.gridview);
        adapter = new GridAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The tile whose position equals the number of selected photos is the add tile and
                // opens the album picker; any lower position is an existing photo and opens the
                // gallery at that index.
                if (position == Bimp.tempSelectBitmap.size()) {
                    Intent intent = new Intent(CampusFeedBackActivity.this, AlbumActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CampusFeedBackActivity.this,
                            GalleryActivity.class);
                    // "position" is passed as the string "1" while "ID" carries the int grid
                    // index, so GalleryActivity must read the two extras with matching types.
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSubmit:
            // Trimming means text made only of whitespace is rejected with a toast and nothing is
            // sent.
            if (StringUtil.isNullOrEmpty(content.getText().toString()
                    .trim())) {
                Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The dialog is shown before the upload starts; every outcome path through the
                    // listeners later calls dismissDialog.
                    showDialog();
                    processPhotoUpdate();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            break;

        default:
            break;
        }
    }



    /**
     * Draws the selected photos followed by one add tile, reading Bimp.tempSelectBitmap on every
     * call, so notifyDataSetChanged is enough to reflect a new selection.
     */
    class GridAdapter extends BaseAdapter {
        private boolean shape;
        private int selectedPosition = -1;

        /**
         * A message with what == 1 refreshes the grid; all other messages are ignored.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    GridAdapter.this.notifyDataSetChanged();
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.feed_back_uploade_grideitem, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.icon = (ImageView) convertView.findViewById(R.id.img);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Views are recycled through the ViewHolder, so the image is set again on every call,
            // for either the camera drawable or the selected bitmap.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.feedback_camera));
                // The add tile is hidden once its position equals the PublicWay.num cap.
                if (position == PublicWay.num) {
                    holder.icon.setVisibility(View.GONE);
                }
            } else {
                holder.icon
                        .setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        /**
         * With two photos selected and the cap not reached, this returns 3, where positions 0 and
         * 1 are photos and 2 is the add tile; at the cap, no add tile is counted.
         */
        public int getCount() {
            return (Bimp.tempSelectBitmap.size() == PublicWay.num) ? PublicWay.num
                    : (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        class ViewHolder {
            public ImageView icon;
        }
    }

    ArrayList<Object> list = new ArrayList<Object>();
    /**
     * Handles the reply to the create-feedback request. Cancel and error only close the dialog.
     */
    private AbstractWebLoadManager.OnWebLoadListener<FeedBackSuccessBean> mFeedbackListener = new AbstractWebLoadManager.OnWebLoadListener<FeedBackSuccessBean>() {
        public void OnStart() {

        }

        public void OnCancel() {
            dismissDialog();
        }

        public void OnError(String error) {
            dismissDialog();
        }

        public void OnPaserComplete(FeedBackSuccessBean t) {
            dismissDialog();

            if (t != null) {
                // On a success code, the success screen is opened with the returned awardValue as
                // "score" and this screen finishes. A non-null reply with a failure code only
                // closes the dialog, with no message.
                if (ErrorCodeDefinition.isSuccess(t.retCode)) {
                    Intent intent = new Intent(CampusFeedBackActivity.this,
                            FeedBackSuccussActivity.class);
                    intent.putExtra("score", t.awardValue);
                    startActivity(intent);
                    CampusFeedBackActivity.this.finish();
                }
            } else {
                // A null parsed reply is treated as a failed request and shown in a toast for 3000
                // ms.
                NewToast.makeToast(getApplicationContext(), "请求失败", 3000).show();
            }
        }
    };
    private ProgressDialog mProgressDialog;

    /**
     * Called only from doFeedBackHandler, after all image uploads have reported or straight away
     * when no photos are selected.
     */
    private void doFeedBack() {
        CreateFeedBackManager manager = new CreateFeedBackManager(
                CampusFeedBackActivity.this, HttpUrl.REG_URL);
        manager.setManagerListener(mFeedbackListener);
        manager.startManager(buildFeedbackRequestEntity());
    }

    /**
     * Builds {"method":"user.createFeedback","params":{phone, userId, feedbackContent,
     * catalogType, imgList}}. It AES-encrypts the JSON text and wraps it in a UTF-8 StringEntity.
     * It returns null if JSON building or encoding fails.
     */
    private HttpEntity buildFeedbackRequestEntity() {
        JSONObject method = new JSONObject();
        JSONObject jsonObject;
        try {
            method.put("method", "user.createFeedback");
            jsonObject = new JSONObject();

            // The stored phone number is encoded with EncryptUtil before being placed in params,
            // while userId is sent as stored.
            jsonObject.put(
                    "phone",
                    EncryptUtil.getInstance().encode(
                            LoginUtils.getInstance(getApplicationContext()).getSettingStr(
                                    "phone", ""),
                            EncryptUtil.USER_SERCRETKEY));
            jsonObject.put(
                    "userId",
                    LoginUtils.getInstance(getApplicationContext()).getSettingStr(
                            "user_userId", ""));

            jsonObject.put("feedbackContent", content.getText().toString());
            jsonObject.put("catalogType", categoryType);
            JSONObject tempObject;
            JSONArray imgList = new JSONArray();
            // Each uploaded image becomes {"imgPath": imgUrl}, in the order the batches completed
            // rather than the order of selection.
            for (int i = 0; i < imgPath.size(); i++) {
                tempObject = new JSONObject();
                tempObject.put("imgPath", imgPath.get(i).imgUrl);
                imgList.put(tempObject);
            }
            jsonObject.put("imgList", imgList);
            method.put("params", jsonObject);
            return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The dialog is cancelable, so the back key can close it while the request keeps running.
     */
    private void showDialog() {

        mProgressDialog = ProgressDialog.show(this, null,
                getString(R.string.loading_message));
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Checks isShowing so that repeated calls from several listener paths do nothing once the
     * dialog is gone.
     */
    private void dismissDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // ==================== 上传服务器接口===========================================================================
    // 图片的路径
    ArrayList<FeedBackBean> imgPath = new ArrayList<FeedBackBean>();

    /**
     * Uploads the selected photos before the feedback itself. With none selected, it goes straight
     * to the handler that sends the feedback.
     */
    private void processPhotoUpdate() throws UnsupportedEncodingException {
        if (Bimp.tempSelectBitmap.size() == 0) {
            doFeedBackHandler.sendEmptyMessage(291);
        } else {
            String url = "http://203.0.113.1:50012/flyCityClient/services/multiFileUpload"
                    + "?userId="
                    + LoginUtils.getInstance(CampusFeedBackActivity.this)
                            .getSettingStr("user_userId", "")
                    + "&tokenId="
                    + LoginUtils.getInstance(CampusFeedBackActivity.this)
                            .getSettingStr("usertokenId", "");
            // imgPath is reset only when photos are uploaded, so that the new batches append to an
            // empty list.
            imgPath.clear();

            // 开启线程数量
            threadMax = Bimp.tempSelectBitmap.size() / 2;
            // The batch count rounds up: 5 photos give 5 / 2 = 2, plus 1 for the odd remainder, so
            // 3 batches holding photos 0-1, 2-3 and 4.
            if (Bimp.tempSelectBitmap.size() % 2 == 1) {
                threadMax++;
            }
            // 完成计数
            count = 0;
            // 开启线程 2 个图片
            for (int j = 0; j < threadMax; j++) {
                // Each batch gets its own manager and multipart entity, and the batches run
                // independently.
                AvatarUploadManager manager = new AvatarUploadManager(
                        CampusFeedBackActivity.this, url);
                MultipartEntity reqEntity = new MultipartEntity();

                // Every outcome (cancel, error or parsed reply) increments count, so the feedback
                // is sent exactly when the last batch reports, even if some uploads failed.
                manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<FeedBackBean>() {
                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnCancel() {
                        count++;
                        if (count == threadMax) {
                            doFeedBackHandler.sendEmptyMessage(291);
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        count++;
                        if (count == threadMax) {
                            doFeedBackHandler.sendEmptyMessage(291);
                        }
                    }

                    @Override
                    public void OnPaserComplete(FeedBackBean t) {
                        count++;
                        // Only a reply with retCode "0" contributes its image beans. Photos from
                        // failed batches are left out of imgList, and the feedback is still sent.
                        if (t != null && "0".equals(t.retCode)) {
                            imgPath.addAll(t.beans);
                        }

                        if (count == threadMax) {
                            doFeedBackHandler.sendEmptyMessage(291);
                        }
                    }
                });
                // Batch j takes photos j*2 and j*2+1, and the bounds check skips the second slot
                // in the last batch when the total is odd.
                for (int i = 0; i < 2; i++) {
                    if (j * 2 + i < Bimp.tempSelectBitmap.size()) {
                        ImageItem item = Bimp.tempSelectBitmap.get(j * 2 + i);
                        // 保存图片
                        File file = FileUtils.saveBitmap(item.getBitmap(),
                                new File(item.getImagePath()).getName());
                        FileBody fileBody = new FileBody(file);
                        reqEntity.addPart("file", fileBody);
                        // Each saved copy is remembered so the handler can delete it after the
                        // feedback request has been started.
                        files.add(file);
                    }
                }
                // The request starts once both parts are added, all under the same "file" part
                // name.
                manager.startManager(reqEntity);
            }
        }
    }

    private void doPostPic() {
    }

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper. The message
     * code is ignored, and every message triggers one feedback request and then removes the
     * temporary image files.
     */
    public Handler doFeedBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doFeedBack();
            // Files are deleted after doFeedBack has started the request. The uploads have all
            // reported by then, so the copies are no longer needed.
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i) != null && files.get(i).exists()) {
                    files.get(i).delete();
                }
            }
            files.clear();
        }
    };

    // 上传批次数（每批最多 2 张图片）
    int threadMax;
    // 线程完成数
    int count = 0;
    ArrayList<File> files = new ArrayList<File>();

    /**
     * Supplies the layout used by HomeBaseActivity for this screen.
     */
    @Override
    public int getResId() {
        return R.layout.user_feed_back;
    }

}
