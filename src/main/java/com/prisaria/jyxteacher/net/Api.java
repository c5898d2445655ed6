/*
 * Builds every request the app sends to its backend, one static method per server action. Each
 * request goes to NetUtils or UploadTask with a dialog message, a callback and usually a response
 * class. Except for getLoginServer and GetUserInfo, URLs start from getBaseUrl, which reads the
 * host from preferences on each call, so a newly saved SERVER_IP takes effect at once. Most
 * methods also read LOGIN_TOKEN from preferences, defaulting to an empty string, and send it as a
 * Token query parameter or form field. Passwords go through MD5(...).get16() before sending.
 */
package com.prisaria.jyxteacher.net;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseGroupMember;
import com.prisaria.jyxteacher.JYXApplication;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.utils.Constants;
import com.prisaria.jyxteacher.utils.MD5;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Api implements Constants {

    /**
     * Scheme prefix shared by getBaseUrl and getLoginServer. Because it is public, static and not
     * final, changing it changes every later request URL.
     */
    public static String HTTPS = "https://";

    public static String getBaseUrl() {
        return HTTPS + PreferenceUitl.getInstance(JYXApplication.getContext()).getString("SERVER_IP", "") + "/";
    }

    /**
     * Unlike the other methods, this one posts a JSON body built from the map. It passes only the
     * relative path User/GetUserInfo, with no dialog message.
     */
    public static void GetUserInfo(Context context, int ID, Class<?> rspCls, NetUtils.NetCallBack<ServiceResult> back){
        Map<String, Object> map = new HashMap<>();
        map.put("id", ID);
        NetUtils.jsonPost(context, "User/GetUserInfo", new JSONObject(map),null, back,rspCls);
    }

    /**
     * Builds the URL from the ip argument instead of the stored SERVER_IP, so it does not depend
     * on what getBaseUrl would return.
     */
    public static void getLoginServer(Context context, final String ip, final NetUtils.NetCallBack<String> back) {
        NetUtils.stringGet(context, HTTPS + ip + "/Hello?WhoAYou=anAwesomeCoder", "登录服务器中...", back);
    }

    public static void getGrade(Context context, Class<?> cls, NetUtils.NetCallBack<ServiceResult> back) {
        NetUtils.stringGet(context, getBaseUrl() + "Grade", "查询中...", back, cls);
    }

    public static void getClassByGrade(Context context, Class<?> cls, String gradeid, NetUtils.NetCallBack<ServiceResult> back) {
        NetUtils.stringGet(context, getBaseUrl() + "Grade/?id=" + gradeid, "查询中...", back, cls);
    }

    /**
     * The password is hashed before sending, and AppType is fixed to 1 for every login.
     */
    public static void login(Context context, Class<?> cls, String userName, String password, final NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("UserPassword", new MD5(password).get16());
        params.put("AppType", "1");
        NetUtils.stringPost(context, getBaseUrl() + "Login", params, "登录中...", back, cls);
    }

    /**
     * info must hold at least three entries: class id, student name and student number. A shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static void verifyStudent(Context context, Class<?> cls, String[] info, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> params = new HashMap<>();
        params.put("ClassId", info[0]);
        params.put("StudentName", info[1]);
        params.put("StudentNo", info[2]);
        NetUtils.stringPost(context, getBaseUrl() + "VerifyStudent", params, "验证中...", back, cls);
    }

    /**
     * info is read by position from index 0 to 8: user name, password (hashed), parent name, mail,
     * address, telephone, class id, student name and student number.
     */
    public static void register(Context context, Class<?> cls, String[] info, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> params = new HashMap<>();
        params.put("username", info[0]);
        params.put("userpassword", new MD5(info[1]).get16());
        params.put("parentsname", info[2]);
        params.put("mail", info[3]);
        params.put("address", info[4]);
        params.put("telephone", info[5]);
        params.put("classid", info[6]);
        params.put("studentname", info[7]);
        params.put("studentno", info[8]);
        NetUtils.stringPost(context, getBaseUrl() + "Register", params, "注册中...", back, cls);
    }

    public static void sendMail(Context context, Class<?> cls, String mail, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> params = new HashMap<>();
        params.put("Mail", mail);
        NetUtils.stringPost(context, getBaseUrl() + "ForgotPassword", params, "发送中...", back, cls);
    }

    /**
     * info holds mail, verification code and new password, in that order; only the password is
     * hashed.
     */
    public static void updatePassword(Context context, Class<?> cls, String[] info, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> params = new HashMap<>();
        params.put("Mail", info[0]);
        params.put("VerifyCode", info[1]);
        params.put("NewPassword", new MD5(info[2]).get16());
        NetUtils.stringPost(context, getBaseUrl() + "UpdatePassword", params, "发送中...", back, cls);
    }

    /**
     * Here info[0] is a token supplied by the caller rather than the stored LOGIN_TOKEN. Both the
     * current and the new password are hashed.
     */
    public static void modifyPassword(Context context, Class<?> cls, String[] info, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", info[0]);
        params.put("CurrentPassword", new MD5(info[1]).get16());
        params.put("NewPassword", new MD5(info[2]).get16());
        NetUtils.stringPost(context, getBaseUrl() + "ModifyPassword", params, "发送中...", back, cls);
    }

    public static void getAllStudentsByClassId(Context context, Class<?> cls, String classId, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "Students?Token=" + token + "&ClassId=" + classId, "查询中...", back, cls);
    }

    /**
     * isGetClass is sent as IsNotice and becomes true or false through string concatenation.
     * dlgMsg is passed through, so callers choose the dialog text.
     */
    public static void getAllClasses(Context context, Class<?> cls, boolean isGetClass, String dlgMsg, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "Grade?Token=" + token + "&IsNotice=" + isGetClass, dlgMsg, back, cls);
    }

    /**
     * Every < and > is removed from the content before sending; for example a<b>c becomes abc.
     * info holds content, class id and student number. The form fields and files go out through an
     * UploadTask aimed at NoticeForTeacher.
     */
    public static void assignHomeWork(Context context, Class<?> cls, String[] info, ArrayList<String> filePathList, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        Map<String, String> map = new HashMap<>();
        map.put("Token", token);
        String content = info[0];
        content = content.replaceAll("<", "");
        content = content.replaceAll(">", "");
        map.put("Content", content);
        map.put("ClassId", info[1]);
        map.put("StudentNumber", info[2]);
        UploadTask uploadTask = new UploadTask(context, "发送中...", map, filePathList, back, cls);
        uploadTask.execute(getBaseUrl() + "NoticeForTeacher");
    }

    /**
     * Handles the fields the same way as assignHomeWork, but posts to MessageForTeacher.
     */
    public static void assignMessage(Context context, Class<?> cls, String[] info, ArrayList<String> filePathList, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        Map<String, String> map = new HashMap<>();
        map.put("Token", token);
        String content = info[0];

        content = content.replaceAll("<", "");
        content = content.replaceAll(">", "");
        map.put("Content", content);
        map.put("ClassId", info[1]);
        map.put("StudentNumber", info[2]);
        UploadTask uploadTask = new UploadTask(context, "发送中...", map, filePathList, back, cls);
        uploadTask.execute(getBaseUrl() + "MessageForTeacher");
    }

    /**
     * Uses the same NoticeForTeacher path as getHomeworkList, but sends NoticeId and
     * IsFullCount=true instead of a page number and a correction filter.
     */
    public static void getHomeworkDetail(Context context, Class<?> cls, String homeworkId, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "NoticeForTeacher?Token=" + token + "&NoticeId=" + homeworkId + "&IsFullCount=true", "查询中...", back, cls);
    }

    public static void getHomeworkDetailPosted(Context context, Class<?> cls, String homeworkId, int postedId, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "HomeworkForTeacher?Token=" + token + "&NoticeId=" + homeworkId + "&HomeworkId=" + postedId, "获取中...", back, cls);
    }

    /**
     * Passes null as the dialog message, as getTeacherMessageList, getWeekTopicList and
     * getCommentList also do.
     */
    public static void getHomeworkList(Context context, Class<?> cls, int pageNum, String isCorrected, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "NoticeForTeacher?Token=" + token + "&PageNumber=" + pageNum + "&IsCorrected=" + isCorrected, null, back, cls);
    }

    public static void getPostedHomeworkList(Context context, Class<?> cls, String homeworkId, int pageNum, String isCorrected, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "HomeworkForTeacher?Token=" + token + "&NoticeId=" + homeworkId + "&PageNumber=" + pageNum + "&IsCorrected=" + isCorrected, "查询中...", back, cls);
    }

    /**
     * info holds notice id, homework id, grade and comment. They are posted to the same
     * HomeworkForTeacher path that getPostedHomeworkList reads with GET.
     */
    public static void correctedHomeWork(Context context, Class<?> cls, String[] info, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("NoticeId", info[0]);
        params.put("HomeworkId", info[1]);
        params.put("Grade", info[2]);
        params.put("Comment", info[3]);
        NetUtils.stringPost(context, getBaseUrl() + "HomeworkForTeacher", params, "发送中...", back, cls);
    }

    public static void getTeacherMessageList(Context context, Class<?> cls, int pageNum, String classId, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "MessageForTeacher?Token=" + token + "&PageNumber=" + pageNum + "&ClassId=" + classId, null, back, cls);
    }

    public static void getTeacherMessageDetail(Context context, Class<?> cls, String messageId, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "MessageForTeacher?Token=" + token + "&MessageId=" + messageId, null, back, cls);
    }

    /**
     * Uses the String overload of stringGet with no response class; StatiticsFragment strips the
     * quotes from the result before loading it.
     */
    public static void getSchoolWebUrl(Context context, final NetUtils.NetCallBack<String> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "WebsiteUri?HowToDo=KeepTyping&Token=" + token, "查询中...", back);
    }

    /**
     * CommentFragment calls this with week 0 and its current page number.
     */
    public static void getWeekTopicList(Context context, Class<?> cls, int page, int week, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "WeekTopic?Token=" + token + "&PageNumber=" + page + "&week=" + week, null, back, cls);
    }

    /**
     * StudentNumber is left out when info[0] is null. info[1] to info[3] fill the TopicId, Score
     * and Certify fields.
     */
    public static void commentWeekTopic(Context context, Class<?> cls, String[] info, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        map.put("Token", token);
        if (info[0] != null) {
            map.put("StudentNumber", info[0]);
        }
        map.put("TopicId", info[1]);
        map.put("Score", info[2]);
        map.put("Certify", info[3]);
        NetUtils.stringPost(context, getBaseUrl() + "WeekTopic", map, "发送中...", back, cls);
    }

    /**
     * Differs from getWeekTopicList by sending TopicId and Type instead of week, on the same
     * WeekTopic path.
     */
    public static void getCommentList(Context context, Class<?> cls, int pageNumber, String TopicId, int type, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "WeekTopic?Token=" + token + "&PageNumber=" + pageNumber + "&TopicId=" + TopicId + "&Type=" + type, null, back, cls);
    }

    /**
     * Reads only info[0], info[1], info[3] and info[5], and leaves out StudentNumber when info[0]
     * is null. isLike is appended to the URL as IsAppraise=true or false, and the fields and files
     * are uploaded through UploadTask.
     */
    public static void commitLike(Context context, Class<?> cls, boolean isLike, String[] info, ArrayList<String> filePathList, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        map.put("Token", token);
        if (info[0] != null) {
            map.put("StudentNumber", info[0]);
        }
        map.put("TopicId", info[1]);
        map.put("Certify", info[3]);
        map.put("Score", info[5]);
        UploadTask uploadTask = new UploadTask(context, "上传中...", map, filePathList, back, cls);
        uploadTask.execute(getBaseUrl() + "WeekTopic?IsAppraise=" + isLike);
    }

    public static void getRole(Context context, Class<?> cls, String dlgMsg, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "Role?Token=" + token, dlgMsg, back, cls);
    }

    /**
     * Sends only the token, with no dialog message.
     */
    public static void syncHX(Context context, Class<?> cls, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        map.put("Token", token);
        NetUtils.stringPost(context, getBaseUrl() + "HXGroupSync", map, null, back, cls);
    }

    /**
     * ClassId is left out when classId is null, so the request then carries only the token.
     */
    public static void hxJoinGroup(Context context, String classId, Class<?> cls, NetUtils.NetCallBack<ServiceResult> back) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        map.put("Token", token);
        if (classId != null) {
            map.put("ClassId", classId);
        }
        NetUtils.stringPost(context, getBaseUrl() + "HXGroupJoin", map, "加入群聊中...", back, cls);
    }

    public static void getNameByUserName(Context context, Class<?> cls, String username, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "getNameByUserName?Token=" + token + "&username=" + username, null, back, cls);
    }

    /**
     * Uses stringEaseGet with an EaseGroupMember callback instead of a ServiceResult one.
     */
    public static void getHXGroupUsers(Context context, Class<?> cls, String groupid, NetUtils.NetCallBack<EaseGroupMember> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringEaseGet(context, getBaseUrl() + "HXGroupUsers?Token=" + token + "&groupid=" + groupid, "获取群聊信息中...", back, cls);
    }

    /**
     * Sends the id as NoticeId to the Notice path using GET.
     */
    public static void getDeleteHomewoek(Context context, Class<?> cls, String homeworkId, NetUtils.NetCallBack<ServiceResult> back) {
        String token = PreferenceUitl.getInstance(context).getString("LOGIN_TOKEN", "");
        NetUtils.stringGet(context, getBaseUrl() + "Notice?Token=" + token + "&NoticeId=" + homeworkId, "删除中...", back, cls);
    }

    /**
     * Sends no token; the URL is just the base URL plus HXConfig.
     */
    public static void getHxConfig(Context context, Class<?> cls, NetUtils.NetCallBack<ServiceResult> back) {
        NetUtils.stringGet(context, getBaseUrl() + "HXConfig", null, back, cls);
    }
}
