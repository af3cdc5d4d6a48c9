// Stand-in for the courseware decrypt SDK's model (not served by any registry): the business
// data the user's sign carries, with the request's status.
package com.mitalia.makerx.ocs.decrypt.model;

public class BizDataModel {
    public int status;
    public String data;
}
