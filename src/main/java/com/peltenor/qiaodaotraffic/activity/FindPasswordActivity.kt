/*
 * Password reset screen that fills the phone field from the EK_PHONE extra. On confirm, it checks
 * the number against an 11-digit mobile pattern and requires a non-empty new password, showing a
 * toast when either check fails.
 */
package com.peltenor.qiaodaotraffic.activity

import android.view.View
import android.widget.Toast
import com.vallero.tiancheng_utils.utils.StringUtils
import com.peltenor.baseutil.BasePresenter
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.R
import kotlinx.android.synthetic.main.activity_find_password.*

class FindPasswordActivity : BaseActivity<BasePresenter>() {

    override fun bindLayout(): Int {
        return R.layout.activity_find_password
    }

    override fun initWidgets() {
        setTitleBarText("")
        page_title.text = getString(R.string.find_password)
        val currPhone = intent.getStringExtra(EK_PHONE)
        if(!StringUtils.isEmpty(currPhone)){
            phone_num_et.setText(currPhone)
            // Puts the cursor after the pre-filled number.
            phone_num_et.setSelection(currPhone?.length ?: 0)
        }
    }

    override fun setListeners() {
        click(confirm_bt)
    }

    override fun onWidgetsClick(v: View) {
        when(v){
            confirm_bt->{
                requestFindPassword()
            }
        }
    }

    private fun requestFindPassword() {
        var phoneNum = phone_num_et.text.toString().trim()
        // Three-digit prefix plus eight digits, e.g. "13912345678" matches, while any number
        // starting 154 fails because of 15[^4].
        val phoneMatch = phoneNum.matches("^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147|145))\\d{8}$".toRegex())
        var password = password_et.text.toString()
        // The phone check comes first, so only one toast shows when both fields are invalid.
        if (!phoneMatch) {
            Toast.makeText(this, getString(R.string.input_right_phone), Toast.LENGTH_SHORT).show()
        } else if (password.isEmpty()) {
            showToast(getString(R.string.input_new_password))
        }
    }

    companion object{

        /**
         * Intent extra key read in initWidgets for the pre-filled phone number.
         */
        const val EK_PHONE = "FIND_PWS"
    }

}
