// Stand-in for the payment gateway's merchant settings: the checksum generation and verification
// URLs. The stand-in gateway keeps them and never calls them.
package com.paytm.pgsdk;

public class PaytmMerchant {
    private String checksumGenerationURL;
    private String checksumVerificationURL;

    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        this.checksumGenerationURL = checksumGenerationURL;
        this.checksumVerificationURL = checksumVerificationURL;
    }
}
