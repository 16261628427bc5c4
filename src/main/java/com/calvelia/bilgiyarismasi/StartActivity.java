/*
 * Lets the user pick a quiz category and launches MainActivity with that choice in the
 * "QUIZ_CATEGORY" extra.
 */
package com.calvelia.bilgiyarismasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }
    // クイズ開始
    public void startQuiz(final View view) {
        // ボタンのＩＤの取得
        final int id = view.getId();
        // button1 maps to 1. button2 and any other view id leave the default 0.
        int category = 0;
        // 押されたボタンに応じたカテゴリの決定
        switch (id) {
            case R.id.button1:
                category = 1;
                break;
            case R.id.button2:
                category = 0;
                break;

        }
        // （MainActivity）を開始するIntentの生成
        final Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
        // （MainActivity）にクイズカテゴリを渡す
        intent.putExtra("QUIZ_CATEGORY", category);
        // StartActivity is not finished, so going back from the quiz returns here.
        startActivity(intent);
    }
}
