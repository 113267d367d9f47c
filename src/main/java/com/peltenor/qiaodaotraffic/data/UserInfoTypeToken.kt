/*
 * Gives Gson the UserInfo type for parsing stored user JSON.
 */
package com.peltenor.qiaodaotraffic.data

import com.google.gson.reflect.TypeToken
import com.peltenor.qiaodaotraffic.modle.UserInfo

class UserInfoTypeToken : TypeToken<UserInfo>(){
}
