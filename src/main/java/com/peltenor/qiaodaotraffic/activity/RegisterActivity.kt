/*
 * Validates a registration form and routes taps from the register button and the two agreement
 * links. setListeners passes the three views to click, and onWidgetsClick matches the tapped view
 * against fresh findViewById lookups. Only the register button has an action. It calls register,
 * which checks the fields in a fixed order and shows the first failing message as a short toast.
 */
package com.peltenor.qiaodaotraffic.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import com.peltenor.baseutil.BasePresenter
import com.peltenor.qiaodaotraffic.R

class RegisterActivity : BaseActivity<BasePresenter>() {

    override fun bindLayout(): Int  = R.layout.activity_register

    override fun initWidgets() {
        setTitleBarText("")

    }

    override fun setListeners() {

        // The views passed to click here are the same three views that onWidgetsClick compares
        // against below.
        val views = arrayOf<View>(findViewById<Button>(R.id.register_bt),
                findViewById<TextView>(R.id.service_agreement_tv),
                findViewById<TextView>(R.id.privacy_agreement_tv))
        this.click(*views)
    }

    override fun onWidgetsClick(v: View) {
        when(v) {
            // View does not override equals, so each branch is an identity check against the
            // instance findViewById returns for that id.
            findViewById<Button>(R.id.register_bt) -> {
                register()
            }
            findViewById<TextView>(R.id.service_agreement_tv) -> {

            }
           findViewById<TextView>(R.id.privacy_agreement_tv) ->{

           }
        }
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
        }

        override fun onFinish() {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun register() {
        // Because of trim, input made only of spaces counts as empty and is rejected like blank
        // input.
        val phoneNum = findViewById<EditText>(R.id.phone_num_et).text.toString().trim()
        val password = findViewById<EditText>(R.id.password_et).text.toString().trim()
        val isCheck = findViewById<AppCompatCheckBox>(R.id.register_acb).isChecked

        // Checks run top to bottom and stop at the first failure. With both fields empty, only the
        // phone message appears. The agreement checkbox is checked only after both fields are
        // filled.
        when {
            phoneNum.isEmpty() -> showToast(getString(R.string.input_phone))
            // The toast text joins two string resources into one message.
            password.isEmpty() -> showToast(getString(R.string.input_password) + getString(R.string.password))
            !isCheck -> showToast(getString(R.string.please_read_agreed))
            else -> requestRegister(phoneNum , password)
        }
    }

    private fun showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    private fun requestPermission() {
        requestPermission(
                arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS),
                {},
                {showToast("拒绝此权限你将收不到验证码")}
        )
    }

    private fun requestRegister(phone: String, password: String) {
    }
}
