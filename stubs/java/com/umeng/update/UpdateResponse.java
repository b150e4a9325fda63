// Stand-in for Umeng update (com.umeng.update.UpdateResponse): details of an available update; the
// stand-in never reports one.
package com.umeng.update;

public class UpdateResponse {
}
