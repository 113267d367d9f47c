/*
 * Shows a login screen that opens registration, password recovery or the main screen, and closes
 * itself when a screen it started for a result returns success. Registration from the title bar
 * and password recovery share one request code, so RESULT_OK from either one finishes this screen.
 */
package com.peltenor.qiaodaotraffic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peltenor.baseutil.BasePresenter
import com.peltenor.qiaodaotraffic.R

class LoginActivity : BaseActivity<BasePresenter>() {

    private var  phone = ""
    private var password = ""
    /**
     * Request code used by both result launches. onActivityResult acts only on this value.
     */
    private var REQUEST_LOGIN_CODE = 10001

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun initData() {

    }

    override fun initWidgets() {
        setTitleBarText("")
        findViewById<TextView>(R.id.login_title_tv).typeface = Typeface.DEFAULT_BOLD
        setTitleBarLeft(R.drawable.ic_close_large)
    }

    override fun setListeners() {
        setTitleBarRightClick {
            // Unlike register_tv below, this starts registration for a result, so a successful
            // registration here closes the login screen.
            startActivityForResult(Intent(this, RegisterActivity::class.java), REQUEST_LOGIN_CODE)
        }

        setTitleBarLeftClick {
            finish()
        }

        arrayOf<View>(findViewById<TextView>(R.id.miss_password_tv),findViewById<Button>(R.id.login_bt),findViewById<TextView>(R.id.register_tv)).apply {
            click(*this)
        }
    }

    override fun onWidgetsClick(v: View) {

        // Each branch looks up its view by id and compares it with the tapped view.
        when (v) {
            findViewById<TextView>(R.id.miss_password_tv) -> {
                val intent = Intent(this, FindPasswordActivity::class.java)
                // Passes the phone as typed, which may be empty, so the recovery screen can
                // prefill it.
                intent.putExtra(FindPasswordActivity.EK_PHONE,findViewById<EditText>(R.id.login_phone_et).text.toString())
                startActivityForResult(
                    intent, REQUEST_LOGIN_CODE
                )
            }
            findViewById<Button>(R.id.login_bt) -> {
                requestLogin()
            }
            findViewById<TextView>(R.id.register_tv) -> {
                startActivity(Intent(this, RegisterActivity::class.java))
            }
        }
    }

    private fun requestLogin(){
        // Opens MainActivity without finishing, so this screen stays on the back stack.
        startActivity(Intent(this,MainActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or an unknown request code leaves the screen open.
        if (requestCode == REQUEST_LOGIN_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
