package app.oss.credential;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alneto.app.http.response.OSSAccessBean;

import app.util.UserManager;

/**
 * Hands the OSS client the temporary (STS) credentials that the last "oss/getSTS" request
 * stored in UserManager; every upload screen requests and stores them before it uploads.
 */
public class OssCredentialProvider extends OSSFederationCredentialProvider {

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        // Read on every request, so credentials stored by a later getSTS are picked up without a
        // new provider.
        OSSAccessBean bean = UserManager.getOssAccessBean();
        if (bean == null) {
            // Fails the OSS request instead of signing it with no credentials; happens until a
            // getSTS answer has been stored.
            throw new ClientException("no OSS access credentials stored");
        }
        // Expiration is the GMT time string of the STS answer, e.g. "2021-08-01T12:00:00Z".
        return new OSSFederationToken(bean.getAccessKeyId(), bean.getAccessKeySecret(),
                bean.getSecurityToken(), bean.getExpiration());
    }
}
