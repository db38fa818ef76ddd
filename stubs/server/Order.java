// Part of the server stand-in (see ApiServer): a payment order for putting a certificate on chain
// (keyed by the MD5 of its content) or for revoking it (keyed by its asset id), in the shape of the
// app's OnChainResult. It stays unpaid until ApiServer.payOrder is called.
package server;

class Order {
    String paymentType, alipaystring, wxpaystring, sn, id;
    boolean status;
    float payment;
    long createdDate = System.currentTimeMillis();
    transient String accountId, key, tx;
    transient boolean revoke;
    transient long paidDate;
}
