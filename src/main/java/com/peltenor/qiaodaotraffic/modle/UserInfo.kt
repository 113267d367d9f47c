/*
 * Carries the user's account fields; only userPhone may be null, and every other field is
 * non-null.
 */
package com.peltenor.qiaodaotraffic.modle

data class UserInfo (
   val account : String,
   val langType : String,
   val userId : String,
   val userName : String,
   val userPhone : String?,
   val onecardid : String,
   val cardId : String,
   val userPic : String,
   val userType : String
)
