/*
 * Edits one customer record and its picture. onCreate reads the id, name, phone numbers, picture
 * file name and company id from the intent extras, fills the fields, and loads the current picture
 * from the company's images folder with Picasso's cache bypassed. Tapping the camera view obtains
 * permissions, creates an empty MediaStore entry and starts the camera writing into it;
 * onActivityResult then shows that image. Tapping save writes whatever picture is displayed to a
 * local JPEG, passes it to Uploadftp.connect, switches picpath to the new name on success, and
 * stores the edited fields through dbPFSkehu. image_uri links openCamera to onActivityResult, and
 * saveImage hands wenjian and imagename to the save handler.
 */
package com.example.myapplication.kehuPfs;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.Dbstrings;
import com.example.myapplication.R;
import com.example.myapplication.Uploadftp;
import com.example.myapplication.dbPFSkehu;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class kehuEdit extends AppCompatActivity {

    EditText kehunamex,kehutelx,kehumovelx;
    ImageView kehufoto, takefoto;
    Button oksave;
    Bitmap bitmap;
    /**
     * picpath is the picture's file name inside the company's remote images folder, and path is
     * the remote folder used for the upload.
     */
    String kehuid,kehuname,kehutel,kehumovel,picpath,empresaid,path;
    /**
     * Full local path of the JPEG written by saveImage, used as the upload source.
     */
    String wenjian;
    Uploadftp mymodel=new Uploadftp();
    /**
     * Set by openCamera and read again in onActivityResult, so it must outlive the camera round
     * trip.
     */
    Uri image_uri;
    /**
     * WRITE_EXTERNAL_STORAGE_CODE and PERMISSON_CODE only need to differ where
     * onRequestPermissionsResult tells them apart, and it matches only PERMISSON_CODE.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE=1 ;
    private static final int PERMISSON_CODE = 1000;
    private static final int IMAGE_CAPTURE_CODE=1001;
    boolean isnewPic=false;
    /**
     * Local file name built by saveImage; it becomes the new picpath after a successful upload.
     */
    String imagename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehu_edit);
        kehunamex=findViewById(R.id.kehuname);
        kehutelx=findViewById(R.id.kehutel);
        kehumovelx=findViewById(R.id.kehumovel);
        kehufoto=findViewById(R.id.fotokehu);
        oksave=findViewById(R.id.oksave);
        takefoto=findViewById(R.id.takefoto);

        Bundle extras = getIntent().getExtras();
        kehuid=extras.getString("kehuid");
        kehuname=extras.getString("kehuname");
        kehutel=extras.getString("kehutel");
        kehumovel=extras.getString("kehumovel");
        picpath=extras.getString("picpath");
        empresaid=extras.getString("empresaid");
        kehunamex.setText(kehuname);
        kehumovelx.setText(kehumovel);
        kehutelx.setText(kehutel);
        Uri imgUri=Uri.parse("http://www.images.example/"+empresaid+"/images/"+picpath);
        try{
            Picasso.get().load(imgUri).networkPolicy(NetworkPolicy.NO_CACHE).into(kehufoto);

        }catch (Exception e){

        }
        oksave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取SDCARD写入权限
//save pic
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // onRequestPermissionsResult handles only PERMISSON_CODE, so granting storage
                    // here does not run saveImage by itself.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED) {
                        String permission[]={Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission,WRITE_EXTERNAL_STORAGE_CODE);
                    }else{
                        saveImage();
                    }
                }
                //上传图片

                path="/"+empresaid+"/images/";
                // connect's boolean return alone decides whether the upload counts as successful.
                if(mymodel.connect(wenjian,path)){
                    isnewPic=true;
                    if(isnewPic){
                        // Evicts the old picture's URL from Picasso's memory cache so later loads
                        // of it fetch again.
                        Picasso.get().invalidate(Uri.parse("http://www.images.example/"+empresaid+"/images/"+picpath));
                        Dbstrings.httpcache=false;
                        isnewPic=false;
                        picpath=imagename;
                    }
                }else{
                    oksave.setText("图片上传错误!");
                }
                //UPData DB-----------------------------------------------
                dbPFSkehu dp=new dbPFSkehu();
                // Values are read back from the EditTexts so the user's edits, not the intent
                // extras, are saved.
                kehuname=kehunamex.getText().toString();
                kehutel=kehutelx.getText().toString();
                kehumovel=kehumovelx.getText().toString();
                if(dp.UpdateKehu(kehuid,kehuname,kehutel,kehumovel,picpath))
                    Toast.makeText(getApplication(),"Update sucesso!",Toast.LENGTH_SHORT).show();
                else Toast.makeText(getApplication(),"Update erro!",Toast.LENGTH_LONG).show();

                //---------------------------------------------



            }
        });

        takefoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果android版本是6.0以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 判断有没有访问权限
                    // 判断是否给了该软件开启相机的权限  申请成功了
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // 如果访问权限则申请访问权限  第一个参数为需要申请的权限 格式为字符串数组、第二个参数申请成功后的返回码
                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // 申请访问权限
                        requestPermissions(permissions, PERMISSON_CODE);
                    } else {

                        // The camera is opened only when the camera permission is already granted;
                        // otherwise it opens after the grant, from onRequestPermissionsResult.
                        openCamera();



                    }
                } else {

                    openCamera();

                }
            }
        });

    }


    private void openCamera()
    {

        // 自定义图片名称
        ContentValues values=new ContentValues();
        values.put(MediaStore.Images.Media.TITLE,"New PIC");
        values.put(MediaStore.Images.Media.DESCRIPTION,"From the camera");
        // The inserted row gives a content URI for the camera to write the full-size photo into.
        image_uri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        //打开系统自带的摄像机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // MediaStore.EXTRA_OUTPUT 参数表示为图片路径和名称  如果不传递改参数系统则会使用默认的图片路径名称
        intent.putExtra(MediaStore.EXTRA_OUTPUT,image_uri);
        // 开启一个带有返回值的意图（Activity）
        startActivityForResult(intent, IMAGE_CAPTURE_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            case PERMISSON_CODE:
                // Only the first result, for the camera, is checked; the storage result is not
                // looked at.
                if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }else {
                    Toast.makeText(this,"权限被拒绝",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // resultCode为回传的标记，回传的标记在摄像机中已经存储。
            if (resultCode == RESULT_OK) {
                // requestCode is not checked, so any RESULT_OK reply loads image_uri, scaled to
                // 600 by 800 pixels.
                Picasso.get().load(image_uri).resize(600, 800).into(kehufoto);

                //获取photo的真实路径
                String realPath=getRealPathFromURI(image_uri);
                setTitle(realPath);




            }

    }

    /**
     * Looks up the MediaStore DATA column for a content URI and returns the file path from the
     * first row. managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery( contentUri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    private void saveImage() {

        try {
            // Saves what the ImageView shows, which is the network picture or the captured one. A
            // drawable that is not a BitmapDrawable throws, and the catch below handles it.
            bitmap = ((BitmapDrawable) kehufoto.getDrawable()).getBitmap();
            //定义本地文件夹存储路径
            File externalDir = Environment.getExternalStorageDirectory();
            File dir=new File(externalDir+"/Pictures/a/");
            dir.mkdirs();//创建目录
            // The name depends only on the customer id, so each save overwrites that customer's
            // previous local file.
            imagename=kehuid+"kehu"+".jpg";
            File f = new File(dir,imagename);
            OutputStream outputStream = new FileOutputStream(f);
            // Quality 100 keeps the most JPEG detail at the cost of file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            outputStream.flush();
            outputStream.close();
            setTitle(dir.toString()+"/"+imagename);
            wenjian=dir.toString()+"/"+imagename;
        }catch (Exception e){
            // Any failure while writing the file is shown as the save button's text.
            oksave.setText(e.toString());

        }
    }




}
