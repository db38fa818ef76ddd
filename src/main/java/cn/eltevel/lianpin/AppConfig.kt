/*
 * Holds fixed values shared across the app: the STS, OSS and file-host addresses, the bucket name,
 * the WeChat app id, account-edit type codes and activity request codes.
 */
package cn.eltevel.lianpin

class AppConfig {


    companion object {
        const val STS_SERVER: String = "https://api.appserver.example/im/oss/sts"
        const val OSS_SERVER: String = "http://oss-cn-beijing.aliyuncs.com"
        const val OSS_FILE_BASE_URL: String = "https://files.appserver.example/"
        const val OSS_BUCKET_NAME: String = "mediabox"
        const val APP_ID_WEXIN: String = "YOUR_WECHAT_APP_ID"

        /**
         * Type codes run 0 to 3, then jump to 10 for email.
         */
        const val ACCOUNT_EDIT_TYPE_USER_NAME: Int = 0
        const val ACCOUNT_EDIT_TYPE_ID_CARD: Int = 1
        const val ACCOUNT_EDIT_TYPE_ORGANIZE_NAME: Int = 2
        const val ACCOUNT_EDIT_TYPE_ORGANIZE_INTRO: Int = 3
        const val ACCOUNT_EDIT_TYPE_EMAIL: Int = 10


        /**
         * The request codes 20000 to 20002 are distinct, so each result can be matched to its
         * request.
         */
        const val REQUEST_CODE_CAMARA: Int = 20000
        const val REQUEST_CODE_SCAN_ID_CARD: Int = 20001
        const val REQUEST_CODE_BANKCARD: Int = 20002
    }

}
