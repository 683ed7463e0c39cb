/*
 * Adds nothing to ErrorModel; it only gives that shape its own type.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.torvodex.common.httpmodule.entity.ErrorModel;

public class ExitClassResp extends ErrorModel {
}
