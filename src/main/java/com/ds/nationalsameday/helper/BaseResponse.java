/*
 * Declares no members, so implementing types share only a common response type.
 */
package com.ds.nationalsameday.helper;

public interface BaseResponse {

}
