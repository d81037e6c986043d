package com.dorvoza.walkweilv.net.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 威旅接口
 */
public interface WeilvApi {


    /**
     * 产品类别
     * @return
     */
    @GET("v1/common/items/product_type")
    Observable<BaseInfo<String>> getProductType();

    /**
     * 产品筛选条件
     * @return
     */
    @GET("v1/common/product/search_condition")
    Observable<BaseInfo<String>> productFilter(@Query("p_type") String p_type);

    /**
     * 获取门票的列表
     * @param data
     * @return
     */
    @GET("v1/common/ticket/list")
    Observable<BaseInfo<String>> getTicketList(@QueryMap Map<String, String> data);

    /**
     * 精选商品 提交参数 分页 参数：
     * @param ding_id ：	用户浏览该产品的位置id
     * @param version ：	版本
     * @param user_id：	用户id
     * @param group：	用户分组：管理层/合作伙伴/用户 = manage：partner：standard
     * @return
     */
    @GET("v1/common/product/p_type")
    Observable<BaseInfo<String>> productListMostType(@Query("ding_id") String ding_id,
                                                     @Query("version") String version,
                                                     @Query("user_id") String user_id,
                                                     @Query("group") String group);

    /**
     * 获取产品的列表
     * @param data
     * @return
     */
    @GET("v1/common/product/list")
    Observable<BaseInfo<String>> productList(@QueryMap Map<String, String> data);

    /**
     * 获取产品的详情
     * @param data
     * @return
     */
    @GET("v1/common/product/detail")
    Observable<BaseInfo<String>> productDetail(@QueryMap Map<String, String> data);

    /**
     * 获取门票的详情
     * @param data
     * @return
     */
    @GET("restapi/v1/common/ticket/detail")
    Observable<BaseInfo<String>> ticketDetail(@QueryMap Map<String, String> data);

    /**
     * 获取门票的生成二维码
     * @param data
     * @return
     */
    @GET("v1/common/ticket/qrcode")
    Observable<BaseInfo<String>> getTicketQRcode(@QueryMap Map<String, String> data);

    /**
     * 合作伙伴专用二维码参数：
     * ====uid：	用户id
     * ====usergroup：	标准用户(standard)/合作伙伴(partner)
     * @param uid
     * @param usergroup
     * @return
     */
    @FormUrlEncoded
    @POST("restapi/v1/app/myqrcode/myqrcodes")
    Observable<BaseInfo<String>> getHouseKeeperQRCode(@Field("uid") String uid,
                                                      @Field("usergroup") String usergroup);

    /**
     * 获取产品的生成二维码
     * @param data
     * @return
     */
    @GET("v1/common/product/qrcode")
    Observable<BaseInfo<String>> getProductQRcode(@QueryMap Map<String, String> data);

    /**
     * 获取产品的生成二维码
     * @param data
     * @return
     */
    @GET("v1/common/product/qrcode")
    Observable<Response<ResponseBody>> getProductRcode(@QueryMap Map<String, String> data);

    /**
     * 我邀请的人
     */
    @FormUrlEncoded
    @POST("restapi/v1/app/myqrcode/myqrcodes")
    Observable<BaseInfo<String>> myInvite(@FieldMap Map<String, String> data);

    /**
     * 担保成长值
     *
     * @return
     */
    @FormUrlEncoded
    @POST("assistant_reward/get_assistant_levels")
    Observable<BaseInfo<String>> getAssistantLevels(@Field("user_id") String user_id);

    /**
     * 担保成长值 汇总
     *
     * @return
     */
    @FormUrlEncoded
    @POST("assistant_reward/surmmarize")
    Observable<BaseInfo<String>> getSurmmarize(@Field("user_id") String user_id, @Field("level_id") String level_id, @Field("start_time") String start_time, @Field("end_time") String end_time);

    /**
     * 业绩统计
     * @return
     */
    @FormUrlEncoded
    @POST("restapi/v1/app/statistics/index")
    Observable<BaseInfo<String>> getPartnerPerformance(@Field("user_id") String user_id);

    /**
     * 合作伙伴 收益排行榜
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("restapi/v1/app/statistics/partner_list")
    Observable<BaseInfo<String>> getParnerRank(@FieldMap Map<String, String> data);

    /**
     * 获取产品的可售时间
     *
     * @param map
     * @return
     */
    @GET("v1/common/product/sale_status")
    Observable<BaseInfo<String>> getProductSaleStatus(@QueryMap Map<String, String> map);

    /**
     * 获取门票的可售时间
     *
     * @param map
     * @return
     */
    @GET("v1/common/ticket/sale_status")
    Observable<BaseInfo<String>> getTicketSaleStatus(@QueryMap Map<String, String> map);
}
