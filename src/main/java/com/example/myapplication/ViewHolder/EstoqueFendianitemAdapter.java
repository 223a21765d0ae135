/*
 * Binds a list of EstoqueFendianitem rows to the estoqueitem layout and lets the user edit one
 * branch's stock in each row. Each row shows the item's values and switches its labels to Chinese
 * when yuyan reports "中文". It disables its button when the stock value is "-999". The button
 * checks the edited text with isNumeric. If the text parses, the button passes cod, the new value
 * and the fendian id to dbstringPFS.UpdateFendianEstoque. The result comes back through
 * EstoqueCallback and is written into the row's sucesso text and shown in a Toast.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.dbstringPFS;

import java.util.ArrayList;

public class EstoqueFendianitemAdapter extends RecyclerView.Adapter<EstoqueFendianitemAdapter.ExampleViewHolder>{
    /**
     * This is the caller's own list, not a copy. getItemCount and onBindViewHolder read it
     * directly, so any change to it needs the matching notify call.
     */
    private ArrayList<EstoqueFendianitem> ItemList;
    Context mContext;
    yuyan languageHelper;
    /**
     * This field is read only when a holder is created, so set it before the RecyclerView creates
     * its rows. Holders built earlier keep the listener they were given, which may be null.
     */
    private EstoqueFendianitemAdapter.OnItemClickListener mListener;
    /**
     * One instance is shared by the update button of every row.
     */
    dbstringPFS dbpfs=new dbstringPFS();
    public static class ExampleViewHolder extends RecyclerView.ViewHolder  {
        public TextView fendianname;
        public TextView fendianId;
        public EditText fendianestoque;
        public Button modifica;
        public TextView cod;
        public TextView empresaid;
        public TextView sucesso;
        public TextView tt;

        public ExampleViewHolder( View itemView,final EstoqueFendianitemAdapter.OnItemClickListener listener) {
            super(itemView);
            fendianname = itemView.findViewById(R.id.fendianname);
            fendianId = itemView.findViewById(R.id.fendianid);
            fendianestoque = itemView.findViewById(R.id.fendianEstoque);
            modifica = itemView.findViewById(R.id.fendianmodifica);
            cod = itemView.findViewById(R.id.fendianCod);
            empresaid = itemView.findViewById(R.id.empresaidfendian);
            sucesso = itemView.findViewById(R.id.sucesso);
            tt = itemView.findViewById(R.id.tt1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // NO_POSITION occurs while a row is being removed or before layout has
                        // placed it, so the click is dropped instead of passing -1.
                        int position=getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }


    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(EstoqueFendianitemAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    public EstoqueFendianitemAdapter(ArrayList<EstoqueFendianitem> exampleList,Context context) {
        ItemList = exampleList;
        mContext=context;
    }

    @Override
    public EstoqueFendianitemAdapter.ExampleViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View v=LayoutInflater.from( parent.getContext()).inflate( R.layout.estoqueitem,parent,false);
        return new EstoqueFendianitemAdapter.ExampleViewHolder(v,mListener);
    }
    /**
     * Accepts whatever Double.parseDouble accepts. For example, "12.5", "-3", "1e3" and " 7 "
     * return true, while "", "abc" and "1,5" return false.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onBindViewHolder( ExampleViewHolder holder, int position) {
        EstoqueFendianitem currentItem = ItemList.get(position);
        holder.fendianname.setText(currentItem.getMfendianname());
        holder.fendianId.setText(currentItem.getMfendianID());
        holder.fendianestoque.setText(currentItem.getMfendianEstoque());
        holder.cod.setText(currentItem.getMcod());
        holder.empresaid.setText(currentItem.getMempresaid());

        // A new helper is built on every bind and kept in a field shared by all rows. The click
        // and callback code below therefore use whichever helper the latest bind created.
        languageHelper = new yuyan(mContext);
        if (languageHelper.getYuyan().equals("中文")) {
            holder.tt.setText("分店库存");
            holder.modifica.setText("修改");
        }
        // "-999" marks a branch whose stock has not been entered yet
        if("-999".equals(currentItem.getMfendianEstoque())) {
            holder.fendianestoque.setText("0");
            // With the button disabled, no update can be sent for this row until it is rebound
            // with a real stock value.
            holder.modifica.setEnabled(false);
            if (languageHelper.getYuyan().equals("中文")) {
                holder.sucesso.setText("分店还未录入");
            } else {
                holder.sucesso.setText("não foi inserida");
            }
        } else {
            // a recycled holder may still show a "-999" row's state
            holder.modifica.setEnabled(true);
            holder.sucesso.setText("");
        }
        // Captured at bind time, so the click sends this row's cod and fendian id. The stock
        // value, by contrast, is read when the button is clicked.
        String codx=currentItem.getMcod();
        String fendianid=currentItem.getMfendianID();
        String empresaidx=currentItem.getMempresaid();

        holder.modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field as it is currently edited, not the item's stored value, so the
                // text the user typed is what gets sent.
                String estoqueN = holder.fendianestoque.getText().toString();
                if (isNumeric(estoqueN) == false) {
                    if (languageHelper.getYuyan().equals("中文")) {
                        holder.sucesso.setText("只能用数字");
                    } else {
                        holder.sucesso.setText("Numero only");
                    }
                    holder.sucesso.setTextColor(Color.RED);
                } else {

                    // The list item is not changed here and the row only reports the result. A
                    // later rebind therefore shows the item's stored stock again.
                    dbpfs.UpdateFendianEstoque(codx, estoqueN, fendianid, new EstoqueCallback() {
                        @Override
                        public void onResult(boolean sucesso, String mensagem) {
                            if (sucesso) {
                                if (languageHelper.getYuyan().equals("中文")) {
                                    holder.sucesso.setText( "更新成功!");
                                } else {
                                    holder.sucesso.setText( "ja renova estoque!");
                                }
                                // Black resets the red from a failed check.
                                holder.sucesso.setTextColor(Color.BLACK);
                                Toast.makeText(mContext, "✔️ " + mensagem, Toast.LENGTH_SHORT).show();
                            } else {
                                if (languageHelper.getYuyan().equals("中文")) {
                                    holder.sucesso.setText("更新失败!");
                                } else {
                                    holder.sucesso.setText("fail!"+fendianid);
                                }
                                Toast.makeText(mContext, "x " + mensagem, Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                }

            }
        });
    }
    /**
     * How dbstringPFS reports an update: a success flag and a message, which is shown in the Toast
     * on success and on failure.
     */
    public interface EstoqueCallback {
        void onResult(boolean sucesso, String mensagem);
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }
}
