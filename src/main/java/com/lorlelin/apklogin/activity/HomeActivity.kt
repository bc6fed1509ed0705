package com.lorlelin.apklogin.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.ui.RussoOneGradientGrayTextView
import com.lorlelin.apklogin.ui.RussoOneRegularTextView
import com.lorlelin.apklogin.utils.saveDataToSharedPreferences

class HomeActivity : AppCompatActivity() {
    private lateinit var progressDialog: ProgressDialog
    private var chooseFeatureShowed = false
    private var guideDialogShowed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
        }

        // Customize guideText2
        val guideText2 = findViewById<RussoOneRegularTextView>(R.id.guideText2)
        val formattedText2 =
            "Fitur \"HIT x500\" akan mengubah sistem generator AI untuk mencari pola yang mempunyai winrate tertinggi untuk mendapatkan perkalian x500. Mempunyai <span><font color='#fcc705'>hit chance lebih rendah.</font></span>"
        guideText2.text = Html.fromHtml(formattedText2)

        // Customize guideText3
        val guideText3 = findViewById<RussoOneRegularTextView>(R.id.guideText3)
        val formattedText3 =
            "Fitur \"HIT SCATTER\" akan mengubah sistem generator AI untuk mencari pola yang memungkinkan untuk memicu scatter yang lebih frekuen/sering. Mempunyai <span><font color='#05fc1a'>hit chance lebih tinggi</font></span>"
        guideText3.text = Html.fromHtml(formattedText3)

        // Customize guideText4
        val guideText4 = findViewById<RussoOneRegularTextView>(R.id.guideText4)
        val formattedText4 =
            "Memulai game yang dipilih (game yang didukung PG Soft, Pragmatic Play, Nolimit City), setelah memasuki game, assistant AI <u>TURBO X500</u> akan muncul di layar, tekan assisant AI untuk menghidupkan fitur/mode yang diinginkan."
        guideText4.text = Html.fromHtml(formattedText4)

        // Customize guideText6
        val guideText6 = findViewById<RussoOneRegularTextView>(R.id.guideText6)
        val formattedText6 =
            "<span><font color='#fc0505'>Tidak dianjurkan</font></span> untuk menggunakan aplikasi lebih dari 2 device dengan mode yang berbeda di akun yang sama, resiko ditanggung pemain."
        guideText6.text = Html.fromHtml(formattedText6)

        // Customize guideText7
        val guideText7 = findViewById<RussoOneRegularTextView>(R.id.guideText7)
        val formattedText7 =
            "Aplikasi akan memiliki update fitur berkala, download kembali aplikasi jika sudah tersedia di : <br/> <br/> <u>downloads.example<u>"
        guideText7.text = Html.fromHtml(formattedText7)

        //Click button Guide
        findViewById<LinearLayout>(R.id.guideBtn).setOnClickListener {
            findViewById<LinearLayout>(R.id.guideLayout).visibility = View.VISIBLE
            guideDialogShowed = true
        }

        findViewById<LinearLayout>(R.id.closeGuideBtn).setOnClickListener {
            findViewById<LinearLayout>(R.id.guideLayout).visibility = View.GONE
            guideDialogShowed = false
        }

        // Create an ArrayAdapter using the string array and the custom spinner item layout
        ArrayAdapter.createFromResource(
            this,
            R.array.options,
            R.layout.spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.spinner_item)
            findViewById<Spinner>(R.id.options).adapter = adapter
        }

        findViewById<LinearLayout>(R.id.activateBtn).setOnClickListener {
            if (chooseFeatureShowed) {
                findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
                findViewById<RussoOneGradientGrayTextView>(R.id.activateText).text = "PILIH FITUR"

                val selectedItem =
                    findViewById<Spinner>(R.id.options).selectedItem

                saveDataToSharedPreferences(
                    this,
                    "featureSelected",
                    selectedItem?.toString().toString()
                )

                showProgressDialog("Proses Aktivasi...")
                Handler(Looper.getMainLooper()).postDelayed({
                    hideProgressDialog()
                    startActivity(Intent(this, MainActivity::class.java))
                }, 3000)

            } else {
                findViewById<ConstraintLayout>(R.id.content).visibility = View.VISIBLE
                findViewById<RussoOneGradientGrayTextView>(R.id.activateText).text = "AKTIFKAN!"
            }

            chooseFeatureShowed = !chooseFeatureShowed
        }

        findViewById<LinearLayout>(R.id.dropdownBtn).setOnClickListener {
            findViewById<Spinner>(R.id.options).performClick()
        }

        //Load Assets Gif
        Glide.with(this).asGif().load(R.drawable.brand_logo)
            .placeholder(R.drawable.brand_logo).into(findViewById<ImageView>(R.id.brandLogo))

        Glide.with(this).asGif().load(R.drawable.shop_logo_icon)
            .placeholder(R.drawable.shop_logo_icon).into(findViewById<ImageView>(R.id.shopLogoImage))

        Glide.with(this).asGif().load(R.drawable.bg_image)
            .placeholder(R.drawable.bg_image).into(findViewById<ImageView>(R.id.backgroundImage))
    }

    override fun onBackPressed() {
        if (chooseFeatureShowed) {
            chooseFeatureShowed = false
            findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
            findViewById<RussoOneGradientGrayTextView>(R.id.activateText).text = "PILIH FITUR"
        } else {
            super.onBackPressed()
        }
    }

    private fun showProgressDialog(message: String) {
        if (!progressDialog.isShowing) {
            progressDialog.setMessage(message)
            progressDialog.show()
        }
    }

    private fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}
