/*
 * Declares the server endpoints the app calls, for Retrofit to implement through Retrofit.create,
 * as Login does. Each method only returns a Call, and the request runs when the caller enqueues or
 * executes that Call. Paths resolve against the base URL of the Retrofit instance, and the
 * converter that instance is built with turns request objects into JSON bodies. GET endpoints pass
 * their values as query parameters, and each POST endpoint takes one body object. Only some calls
 * take an Authorization header, so callers supply its value per call.
 */
package com.example.myapplication.ViewHolder;

import com.example.myapplication.estoque.EstoqueInfo;
import com.example.myapplication.estoque.EstoqueRequest;
import com.example.myapplication.estoque.ProdutoEstoqueUpdateRequestA;
import com.example.myapplication.estoque.ProdutoEstoqueUpdateRequestF;
import com.example.myapplication.lianjie.LianjieFtp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * The empresaid value is appended to the path as a query parameter, and the reply is typed as
     * a String.
     */
    @GET("api/getDatabase")
    Call<String> getDatabase(
            @Query("empresaid") String empresaid
    );

    @GET("api/getempresaName")
    Call<String> getempresaName(
            @Query("empresaid") String empresaid,
            @Query("shujuku") String shujuku
    );

    @POST("api/login")
    Call<LoginResponse> login(@Body LoginRequest request);

    @POST("api/paihao/list")
    Call<List<PaihaoItem>> getPaihaoList(@Body PaihaoRequest request);

    @POST("api/pro/getTipo")
    Call<List<String>> getTipos(@Body ProRequest request, @Header("Authorization") String authorization);

    @POST("api/pro/getName")
    Call<List<Produto>> getprodetail(@Body ProRequestMore request);

    @POST("api/addpaihao")
    Call<ApiResponsePaihao> addPaihaoFull(@Body AddPaihaoFullRequest request, @Header("Authorization") String token);

    @POST("api/pro/getNamebyitem")
    Call<GetProNamebyitemResponse> getProByItem(@Body ProRequestMoreByitem request, @Header("Authorization") String authorization);

    @POST("api/pro/getNamebyTipo")
    Call<GetProNamebyitemResponse> getProByTipo(@Body ProRequestMoreByTipo request);

    @POST("api/paihaox/list")
    Call<List<PaihaoXItem>> getPaihaoXList(@Body PaihaoXRequestP request);

    @POST("api/estoque/atualizar-estoqueP")
    Call<String> atualizarEstoque(
            @Body ProdutoEstoqueUpdateRequestA request,
            @Header("Authorization") String token
    );

    @POST("api/estoque/atualizar-estoqueF")
    Call<String> atualizarEstoquef(
            @Body ProdutoEstoqueUpdateRequestF request,
            @Header("Authorization") String token
    );

    @POST("api/pro/add")
    Call<ApiResponse> addProduto(@Body ProdutoInsertRequest request, @Header("Authorization") String token);

    /**
     * With Call<Void> no response body is read, so callers can only check the status.
     */
    @POST("api/pro/delete")
    Call<Void> deleteProduct(
            @Body ProRequestMore request,
            @Header("Authorization") String token
    );

    @POST("api/produto/update")
    Call<ApiResponse> updateProduto(
            @Body ProdutoUpdateRequest request,
            @Header("Authorization") String token
    );

    @POST("api/estoque/proestoquefendian")
    Call<List<EstoqueInfo>> getEstoqueInfo(@Body EstoqueRequest request);

    /**
     * The header is the only parameter this call takes.
     */
    @GET("api/XXYYOOPP/llii/getlianjieFTP")
    Call<List<LianjieFtp>> getLianjieFtp(@Header("Authorization") String token);
}
