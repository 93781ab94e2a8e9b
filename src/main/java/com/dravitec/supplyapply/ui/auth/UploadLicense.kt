package com.dravitec.supplyapply.ui.auth

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dravitec.supplyapply.R

// The licence upload has no screen of its own here: a plain screen with its title and the customer it is for.
class UploadLicense : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plain_screen)
        findViewById<TextView>(R.id.plain_label).text = title
        findViewById<TextView>(R.id.plain_args).text = "userid: " + intent.getStringExtra("userid")
    }
}
