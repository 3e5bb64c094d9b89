/*
 * Stand-in for the chat SDK's native library libwchat.so (not in the tree, served by no registry).
 * Every native method the engine's Java declares (ClientInternal, MessageImp, ContactsImp,
 * RecentTalkImp, CommonToolsImp, UniversalToolsImp, GroupImp) is bound here by its JNI name and
 * hands its arguments, boxed into an Object[], to the Java stand-in
 * com.dortefen.wchat.standin.WChatStandIn (stubs/java), which keeps users, talks and messages on
 * this machine. Results go back the way the real library sends them: through the static
 * ClientInternal.postEventFromNative(owner, what, arg1, arg2, errorInfo, obj, callback), called
 * from WChatStandIn.post below. Nothing here reaches another host.
 */
#include <jni.h>
#include <stdarg.h>

#define DISPATCHER "com/dortefen/wchat/standin/WChatStandIn"

static jobject call(JNIEnv *e, jobject self, const char *name, int n, ...)
{
    jclass objectClass = (*e)->FindClass(e, "java/lang/Object");
    jobjectArray args = (*e)->NewObjectArray(e, n, objectClass, NULL);
    va_list ap;
    int i;
    va_start(ap, n);
    for (i = 0; i < n; i++) {
        (*e)->SetObjectArrayElement(e, args, i, va_arg(ap, jobject));
    }
    va_end(ap);
    jclass d = (*e)->FindClass(e, DISPATCHER);
    if (d == NULL) {
        return NULL; /* NoClassDefFoundError is pending and reaches the Java caller */
    }
    jmethodID m = (*e)->GetStaticMethodID(e, d, "call",
            "(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    return (*e)->CallStaticObjectMethod(e, d, m, self, (*e)->NewStringUTF(e, name), args);
}

static jobject I(JNIEnv *e, jint v)
{
    jclass c = (*e)->FindClass(e, "java/lang/Integer");
    return (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "valueOf", "(I)Ljava/lang/Integer;"), v);
}

static jobject J(JNIEnv *e, jlong v)
{
    jclass c = (*e)->FindClass(e, "java/lang/Long");
    return (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "valueOf", "(J)Ljava/lang/Long;"), v);
}

static jobject Z(JNIEnv *e, jboolean v)
{
    jclass c = (*e)->FindClass(e, "java/lang/Boolean");
    return (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "valueOf", "(Z)Ljava/lang/Boolean;"), v);
}

static jint unboxInt(JNIEnv *e, jobject o)
{
    if (o == NULL) {
        return 0;
    }
    jclass c = (*e)->FindClass(e, "java/lang/Integer");
    return (*e)->CallIntMethod(e, o, (*e)->GetMethodID(e, c, "intValue", "()I"));
}

/* WChatStandIn.post: the library's answer, delivered through the engine's own upcall. */
JNIEXPORT void JNICALL Java_com_dortefen_wchat_standin_WChatStandIn_post(JNIEnv *e, jclass cls, jobject owner,
        jint what, jint arg1, jint arg2, jobject errorInfo, jobject obj, jobject callback)
{
    jclass c = (*e)->FindClass(e, "com/dortefen/wchat/api/internal/ClientInternal");
    jmethodID m = (*e)->GetStaticMethodID(e, c, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V");
    (*e)->CallStaticVoidMethod(e, c, m, owner, what, arg1, arg2, errorInfo, obj, callback);
}

/* The engine's native methods, in the order the Java files declare them. */

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regConnectCb(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regConnectCb", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regContactsChangeCallback(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regContactsChangeCallback", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regTalkChangeCallback(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regTalkChangeCallback", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regRecvMsgCallback(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regRecvMsgCallback", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regRecvCommandCallback(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regRecvCommandCallback", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regToastCb(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regToastCb", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regLogviewCb(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regLogviewCb", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regRegistedUserInfoChangedCb(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regRegistedUserInfoChangedCb", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_regCheckCertCb(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "regCheckCertCb", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_SetDeviceExtraInfo(JNIEnv *e, jobject self, jobject model, jobject extraInfo)
{ call(e, self, "SetDeviceExtraInfo", 2, model, extraInfo); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setAppStatus(JNIEnv *e, jobject self, jobject isForeground)
{ call(e, self, "setAppStatus", 1, isForeground); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_reLoginAsync(JNIEnv *e, jobject self, jobject cb)
{ call(e, self, "reLoginAsync", 1, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_loginAsync(JNIEnv *e, jobject self, jobject userId, jobject token, jobject deviceId, jobject autoLoginSign, jint source, jobject cb)
{ call(e, self, "loginAsync", 6, userId, token, deviceId, autoLoginSign, I(e, source), cb); }

JNIEXPORT jint JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_getSDKVersion(JNIEnv *e, jobject self)
{ return unboxInt(e, call(e, self, "getSDKVersion", 0)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setEnableMultiChat(JNIEnv *e, jobject self, jboolean enabled)
{ call(e, self, "setEnableMultiChat", 1, Z(e, enabled)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setProxy(JNIEnv *e, jobject self, jobject proxyObject)
{ call(e, self, "setProxy", 1, proxyObject); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setNetworkStatus(JNIEnv *e, jobject self, jobject status)
{ call(e, self, "setNetworkStatus", 1, status); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setServerLevel(JNIEnv *e, jobject self, jobject level)
{ call(e, self, "setServerLevel", 1, level); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setHttpExtendFlag(JNIEnv *e, jobject self, jlong flag)
{ call(e, self, "setHttpExtendFlag", 1, J(e, flag)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_setSessionReuseSwitch(JNIEnv *e, jobject self, jboolean enabled)
{ call(e, self, "setSessionReuseSwitch", 1, Z(e, enabled)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_clearProxy(JNIEnv *e, jobject self)
{ call(e, self, "clearProxy", 0); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_cleanup(JNIEnv *e, jobject self)
{ call(e, self, "cleanup", 0); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ClientInternal_init(JNIEnv *e, jobject self, jobject path, jobject partnerKey, jobject secretKey, jobject appId, jboolean testReged, jint logLevel)
{ call(e, self, "init", 6, path, partnerKey, secretKey, appId, Z(e, testReged), I(e, logLevel)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_CommonToolsImp_uploadAudioFileAsync(JNIEnv *e, jobject self, jobject filePath, jobject cb)
{ call(e, self, "uploadAudioFileAsync", 2, filePath, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_CommonToolsImp_uploadImageAsync(JNIEnv *e, jobject self, jobject filePath, jobject cb)
{ call(e, self, "uploadImageAsync", 2, filePath, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_CommonToolsImp_uploadFileAsync(JNIEnv *e, jobject self, jobject localFilePath, jobject bucketName, jobject token, jint taskId, jobject fileId, jobject cb)
{ call(e, self, "uploadFileAsync", 6, localFilePath, bucketName, token, I(e, taskId), fileId, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_CommonToolsImp_pauseUploadFile(JNIEnv *e, jobject self, jobject localFilePath, jobject bucketName, jobject token, jint taskId)
{ call(e, self, "pauseUploadFile", 4, localFilePath, bucketName, token, I(e, taskId)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_getContactsAsync(JNIEnv *e, jobject self, jobject callback)
{ call(e, self, "getContactsAsync", 1, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_getGroupsAsync(JNIEnv *e, jobject self, jobject callback)
{ call(e, self, "getGroupsAsync", 1, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_delContactAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "delContactAsync", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_StarAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "StarAsync", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_UnStarAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "UnStarAsync", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_AddBlackListAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "AddBlackListAsync", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_DeleteBlackListAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "DeleteBlackListAsync", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_isBlackedAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "isBlackedAsync", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_RemarkAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject remark, jobject direction, jobject callback)
{ call(e, self, "RemarkAsync", 5, userId, I(e, type), remark, direction, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_getPublicAccountListAsync(JNIEnv *e, jobject self, jint index, jobject callback)
{ call(e, self, "getPublicAccountListAsync", 2, I(e, index), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_GetPAFunctionConfAsync(JNIEnv *e, jobject self, jobject accountID, jint type, jobject callback)
{ call(e, self, "GetPAFunctionConfAsync", 3, accountID, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_ReportUserAsync(JNIEnv *e, jobject self, jobject userId, jint type, jobject reason, jobject callback)
{ call(e, self, "ReportUserAsync", 4, userId, I(e, type), reason, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_GetUserInfoBatchAsync(JNIEnv *e, jobject self, jobject userids, jobject callback)
{ call(e, self, "GetUserInfoBatchAsync", 2, userids, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_GetLastUserInfoBatchAsync(JNIEnv *e, jobject self, jobject userids, jobject callback)
{ call(e, self, "GetLastUserInfoBatchAsync", 2, userids, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_GetLocalUserInfoBatchAsync(JNIEnv *e, jobject self, jobject userids, jobject callback)
{ call(e, self, "GetLocalUserInfoBatchAsync", 2, userids, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_setSilenceAsync(JNIEnv *e, jobject self, jobject userId, jint type, jboolean value, jobject callback)
{ call(e, self, "setSilenceAsync", 4, userId, I(e, type), Z(e, value), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_ContactsImp_setTopAsync(JNIEnv *e, jobject self, jobject userId, jint type, jboolean value, jobject callback)
{ call(e, self, "setTopAsync", 4, userId, I(e, type), Z(e, value), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_createGroupAsync(JNIEnv *e, jobject self, jobject userId, jobject userName, jint groupType, jint authType, jobject name, jobject desc, jobject members, jobject callback)
{ call(e, self, "createGroupAsync", 8, userId, userName, I(e, groupType), I(e, authType), name, desc, members, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_addGroupMembersAsync(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject users, jobject callback)
{ call(e, self, "addGroupMembersAsync", 4, groupId, I(e, groupType), users, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_removeGroupMembersAsync(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject users, jobject callback)
{ call(e, self, "removeGroupMembersAsync", 4, groupId, I(e, groupType), users, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_applyJoinGroupAsync(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject callback)
{ call(e, self, "applyJoinGroupAsync", 3, groupId, I(e, groupType), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_dissolveGroupAsync(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject callback)
{ call(e, self, "dissolveGroupAsync", 3, groupId, I(e, groupType), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_quitGroup(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject callback)
{ call(e, self, "quitGroup", 3, groupId, I(e, groupType), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_manageGroupMember(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject memberChanges, jobject callback)
{ call(e, self, "manageGroupMember", 4, groupId, I(e, groupType), memberChanges, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_GroupImp_updateGroup(JNIEnv *e, jobject self, jobject groupId, jint groupType, jobject nameList, jobject callback)
{ call(e, self, "updateGroup", 4, groupId, I(e, groupType), nameList, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_saveAsync(JNIEnv *e, jobject self, jobject msg, jobject callback)
{ call(e, self, "saveAsync", 2, msg, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_sendAsync(JNIEnv *e, jobject self, jobject msg, jobject callback)
{ call(e, self, "sendAsync", 2, msg, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_getHistoryAsync(JNIEnv *e, jobject self, jobject talkid, jint talktype, jlong basemsgid, jint count, jobject callback)
{ call(e, self, "getHistoryAsync", 5, talkid, I(e, talktype), J(e, basemsgid), I(e, count), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_getHistoryAfterAsync(JNIEnv *e, jobject self, jobject talkid, jint talktype, jlong basemsgid, jint count, jobject callback)
{ call(e, self, "getHistoryAfterAsync", 5, talkid, I(e, talktype), J(e, basemsgid), I(e, count), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_getMessagesAsync(JNIEnv *e, jobject self, jobject talkid, jint talktype, jobject msgid, jobject callback)
{ call(e, self, "getMessagesAsync", 4, talkid, I(e, talktype), msgid, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_deleteByMsgIdAsync(JNIEnv *e, jobject self, jobject talkid, jint talkType, jlong msgid, jobject callback)
{ call(e, self, "deleteByMsgIdAsync", 4, talkid, I(e, talkType), J(e, msgid), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_undoByMsgIdAsync(JNIEnv *e, jobject self, jobject talkid, jint talkType, jlong msgid, jobject callback)
{ call(e, self, "undoByMsgIdAsync", 4, talkid, I(e, talkType), J(e, msgid), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_updatePlayStatusBatchByMsgIdAsync(JNIEnv *e, jobject self, jobject talkid, jint talkType, jobject msgis, jobject ps, jboolean isSend, jobject callback)
{ call(e, self, "updatePlayStatusBatchByMsgIdAsync", 6, talkid, I(e, talkType), msgis, ps, Z(e, isSend), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_saveFakeMsgAsync(JNIEnv *e, jobject self, jobject msg, jobject callback)
{ call(e, self, "saveFakeMsgAsync", 2, msg, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_saveTempMsgAsync(JNIEnv *e, jobject self, jobject msg, jobject callback)
{ call(e, self, "saveTempMsgAsync", 2, msg, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_updateSendStatusWithLocalId(JNIEnv *e, jobject self, jobject talkid, jint talkType, jlong localId, jobject sendStatus, jobject callback)
{ call(e, self, "updateSendStatusWithLocalId", 5, talkid, I(e, talkType), J(e, localId), sendStatus, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_ackTalksShowAsyncInternal(JNIEnv *e, jobject self, jobject talkids)
{ call(e, self, "ackTalksShowAsyncInternal", 1, talkids); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_getMessagesWithTypeInternal(JNIEnv *e, jobject self, jobject talkid, jint talkType, jobject msgTypeNeeded, jlong basemsgtime, jint count, jobject options)
{ call(e, self, "getMessagesWithTypeInternal", 6, talkid, I(e, talkType), msgTypeNeeded, J(e, basemsgtime), I(e, count), options); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_getMessagesCountWithTypeInternal(JNIEnv *e, jobject self, jobject talkid, jint talkType, jobject msgTypeNeeded, jobject cb)
{ call(e, self, "getMessagesCountWithTypeInternal", 4, talkid, I(e, talkType), msgTypeNeeded, cb); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_MessageImp_getTalksWithTypeInternal(JNIEnv *e, jobject self, jobject msgTypeNeeded, jobject talkTypeNeeded, jint count, jobject options)
{ call(e, self, "getTalksWithTypeInternal", 4, msgTypeNeeded, talkTypeNeeded, I(e, count), options); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_getTalkByIdAsync(JNIEnv *e, jobject self, jobject talkid, jint talkType, jobject callback)
{ call(e, self, "getTalkByIdAsync", 3, talkid, I(e, talkType), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_getTalkByMsgTypeAsync(JNIEnv *e, jobject self, jobject msgTypes, jint limit, jint offset, jobject callback)
{ call(e, self, "getTalkByMsgTypeAsync", 4, msgTypes, I(e, limit), I(e, offset), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_deleteTalksAsync(JNIEnv *e, jobject self, jobject talkids, jobject callback)
{ call(e, self, "deleteTalksAsync", 2, talkids, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_deleteTalkByMsgTypeAsync(JNIEnv *e, jobject self, jobject msgTypes, jobject callback)
{ call(e, self, "deleteTalkByMsgTypeAsync", 2, msgTypes, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_getTalkByMsgTypeAndCountAsync(JNIEnv *e, jobject self, jobject msgTypes, jint limit, jint offset, jint count, jobject callback)
{ call(e, self, "getTalkByMsgTypeAndCountAsync", 5, msgTypes, I(e, limit), I(e, offset), I(e, count), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_setDraftAsync(JNIEnv *e, jobject self, jobject talkid, jint talkType, jint contentLength, jobject content, jobject extra, jobject callback)
{ call(e, self, "setDraftAsync", 6, talkid, I(e, talkType), I(e, contentLength), content, extra, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_getMessageListWithFirstMessageIdAsync(JNIEnv *e, jobject self, jobject talkid, jint talkType, jlong msgIndex, jint count, jobject callback)
{ call(e, self, "getMessageListWithFirstMessageIdAsync", 5, talkid, I(e, talkType), J(e, msgIndex), I(e, count), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_activeTalk(JNIEnv *e, jobject self, jobject talkid, jint talkType)
{ call(e, self, "activeTalk", 2, talkid, I(e, talkType)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_deactiveTalk(JNIEnv *e, jobject self, jobject talkid, jint talkType)
{ call(e, self, "deactiveTalk", 2, talkid, I(e, talkType)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_pushReceivedMsgN(JNIEnv *e, jobject self, jobject convrsationId, jint type, jobject content, jint sendMessageType, jlong createTime)
{ call(e, self, "pushReceivedMsgN", 5, convrsationId, I(e, type), content, I(e, sendMessageType), J(e, createTime)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_checkTalkListUserInfo(JNIEnv *e, jobject self)
{ call(e, self, "checkTalkListUserInfo", 0); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_refreshRecentTalksN(JNIEnv *e, jobject self)
{ call(e, self, "refreshRecentTalksN", 0); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_setTalkTopN(JNIEnv *e, jobject self, jobject talkid, jint talkType, jint top)
{ call(e, self, "setTalkTopN", 3, talkid, I(e, talkType), I(e, top)); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_RecentTalkImp_reportTalkActionN(JNIEnv *e, jobject self, jobject talkid, jint talkType, jint action, jobject actionType, jobject extra, jobject callback)
{ call(e, self, "reportTalkActionN", 6, talkid, I(e, talkType), I(e, action), actionType, extra, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_checkUserHasMsgAsyncN(JNIEnv *e, jobject self, jobject userId, jint type, jobject callback)
{ call(e, self, "checkUserHasMsgAsyncN", 3, userId, I(e, type), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_mergeUserAsyncN(JNIEnv *e, jobject self, jobject userId, jint mergeType, jobject callback)
{ call(e, self, "mergeUserAsyncN", 3, userId, I(e, mergeType), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_videoCallN(JNIEnv *e, jobject self, jobject id, jint platform, jobject initiatorId, jobject roomId, jobject cameraType, jobject callback)
{ call(e, self, "videoCallN", 6, id, I(e, platform), initiatorId, roomId, cameraType, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_updateVideoCallN(JNIEnv *e, jobject self, jobject id, jint status, jobject time, jint type, jobject initiatorId, jlong duration, jobject roomId, jint platform, jobject product, jobject cameraType, jobject extra, jobject callback)
{ call(e, self, "updateVideoCallN", 12, id, I(e, status), time, I(e, type), initiatorId, J(e, duration), roomId, I(e, platform), product, cameraType, extra, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_globalSearchN(JNIEnv *e, jobject self, jobject keyword, jint source, jint limit, jobject callback)
{ call(e, self, "globalSearchN", 4, keyword, I(e, source), I(e, limit), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_globalSearchForMessage(JNIEnv *e, jobject self, jobject keyword, jint type, jobject targetId, jint limit, jobject callback)
{ call(e, self, "globalSearchForMessage", 5, keyword, I(e, type), targetId, I(e, limit), callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_requestSession(JNIEnv *e, jobject self, jobject url, jboolean sync, jobject keyvalues, jobject callback)
{ call(e, self, "requestSession", 4, url, Z(e, sync), keyvalues, callback); }

JNIEXPORT void JNICALL Java_com_dortefen_wchat_api_internal_UniversalToolsImp_requestSessionByBody(JNIEnv *e, jobject self, jobject url, jboolean sync, jobject body, jobject callback)
{ call(e, self, "requestSessionByBody", 4, url, Z(e, sync), body, callback); }
