/*
 * Order creation body for pay/create. It carries the user id and game order id, product id, name
 * and description, pay server and server name, role id and name, and the game's extra data.
 */
package com.orange.task.pay.bean;

import com.orange.core.bean.BaseRequestBody;

public class CreateOrderReqBean extends BaseRequestBody {
    public String uid;
    public String gameOrderId;
    public String productid;
    public String product_name;
    public String product_desc;
    public String pay_server;
    public String server_name;
    public String roleid;
    public String rolename;
    public String game_ext;
}
