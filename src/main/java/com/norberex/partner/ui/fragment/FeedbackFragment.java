/*
 * Collects a feedback text, a contact phone and up to five checkbox tags, and sends them in one
 * FeedbackApi request. For a logged-in user, the phone field starts with the current user's
 * telephone. On submit, prepareForFeedback validates the input, the label of each checked tag is
 * appended to the text after a comma, and the request is sent. A wait dialog shows from onStart
 * until onFinish or onError, and success opens a confirmation dialog whose button closes the
 * activity.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.api.FeedbackApi;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

/**
 * 用户反馈<br>
 */
public class FeedbackFragment extends BaseRxFragment{
    
    private EditText etContent;
    private EditText etPhone;
    private CheckBox tag1;
    private CheckBox tag2;
    private CheckBox tag3;
    private CheckBox tag4;
    private CheckBox tag5;
    private FeedbackApi api;
    
    @Override
    protected int getLayoutResID(){
        return R.layout.fragment_feedback;
    }
    
    @Override
    protected void initView(){
        etContent = findView(R.id.feedback_content);
        etPhone = findView(R.id.feedback_phone);
        tag1 = findView(R.id.feedback_tag1);
        tag2 = findView(R.id.feedback_tag2);
        tag3 = findView(R.id.feedback_tag3);
        tag4 = findView(R.id.feedback_tag4);
        tag5 = findView(R.id.feedback_tag5);
        fc(R.id.feedback_submit);
        setOnBackListener(this);
        
        // The phone field is prefilled only when a user is logged in.
        if(isLogin(false)){
            etPhone.setText(AppContext.getInstance().getCurrentUser().getTelephone());
        }
    }
    
    @Override
    protected void initData(Bundle savedInstanceState){
        
        // Created once and reused; each submit sets the text and phone again before sending.
        api = new FeedbackApi();
        setTitle("用户反馈");
    }
    
    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigationBack: {
                TDevice.closeKeyboard(etContent);
                getActivity().finish();
                break;
            }
            case R.id.feedback_submit: {
                String content = etContent.getText().toString();
                String phone = etPhone.getText().toString();

                if (prepareForFeedback(content, phone)) {
                    // Tags are appended in checkbox order after validation, so they don't count
                    // toward the 6-character minimum. For example, "app crashes" with tags 1 and 3
                    // checked becomes "app crashes,<tag1 label>,<tag3 label>".
                    if (tag1.isChecked()) {
                        content += "," + tag1.getText().toString();
                    }
                    if (tag2.isChecked()) {
                        content += "," + tag2.getText().toString();
                    }
                    if (tag3.isChecked()) {
                        content += "," + tag3.getText().toString();
                    }
                    if (tag4.isChecked()) {
                        content += "," + tag4.getText().toString();
                    }
                    if (tag5.isChecked()) {
                        content += "," + tag5.getText().toString();
                    }
                    api.setFeedback(content).setPhone(phone);
                    startPost(api);
                }
                break;
            }
            default: break;
        }
    }
    @Override
    public void onStart(String method) {
    	super.onStart(method);
    	showWaitDialog();
    }
    @Override
    public void onNext(BaseResultEntity<String> resulte, String method) {
    	KLog.json(resulte.getResult());
    	// The confirm button finishes the activity and then dismisses the dialog.
    	DefaultDialogFragment
				.getInstantiate(getFragmentManager())
				.setTitle("您的反馈我们已经收到,我们会认真评估。")
				.setOnConfirmListener("确定", (tag,dialog)->{
		        	getActivity().finish();
		        	dialog.dismiss();
				})
				.show();
    }
    @Override
	public void onFinish(String method) {
		// Only hides the wait dialog and does not call super.onFinish.
		hideWaitDialog();
	}
    @Override
    public void onError(ApiException e, String method) {
    	ToastUtils.showShortToast("内容反馈失败");
    	hideWaitDialog();
    }
    
    /**
     * 检查输入是否合法
     */
    private boolean prepareForFeedback(String content, String phone){
        
        boolean check=true;
        // trim() rejects whitespace-only text, but the length check uses the untrimmed text, so "
        // abcd" (6 characters) passes.
        if(TextUtils.isEmpty(content.trim()) || content.length() < 6){
            ToastUtils.showShortToast("请输入6-200字的详细描述");
            etContent.requestFocus();
            check=false;
        }else if(TextUtils.isEmpty(phone.trim())){
            ToastUtils.showShortToast("请输入您的联系方式");
            etPhone.requestFocus();
            check=false;
        }
        return check;
    }
}
