/*
 * Builds the OSS client for uploads with 15-second connection and socket timeouts, at most 5
 * concurrent requests and 2 retries on error, signing through OssCredentialProvider against the
 * endpoint stored in UserManager.
 */
package app.util;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alneto.app.app.AppApplication;

import app.oss.credential.OssCredentialProvider;

public class OssManager {
    private static OSS ossClient;

    /**
     * Creates a fresh client on each call and keeps the latest in the field, so an endpoint
     * changed in UserManager applies from the next call.
     */
    public static OSS getOssClient() {
        ossClient = createOssClient();
        return ossClient;
    }

    private static OSS createOssClient() {
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时时间
        config.setSocketTimeout(15 * 1000); // Socket超时时间
        config.setMaxConcurrentRequest(5); // 最大并发请求数。
        config.setMaxErrorRetry(2); // 错误时重试次数
        // 开启日志
        OSSLog.enableLog();
        OssCredentialProvider credentialProvider = new OssCredentialProvider();
        return new OSSClient(AppApplication.getInstance(),
                UserManager.getEndPoint(), credentialProvider, config);
    }

}
