/*
 * Declares the HTTP endpoints the app calls through Retrofit; each returns an rx Observable typed
 * as String, which callers subscribe to and parse themselves. Relative paths resolve against the
 * base URL of the Retrofit instance that creates this interface, while commonPostRequest and
 * verapp take the full URL on each call. Filters and paging values are passed as @Query strings,
 * even on the POST and PUT account calls, so callers format numbers such as offset and limit
 * themselves. Only upload sends multipart parts, and only commonPostRequest sends a map body.
 */
package com.cyviro.honeybee.net.retrofit;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface RetrofitService {


    @POST()
    Observable<String> commonPostRequest(@Url String url, @Body Map<String, String> map);

    /**
     * This path starts with apis rather than api/v1 and has no leading slash, so it resolves
     * relative to the base URL's path.
     */
    @GET("apis/startBanner")
    Observable<String> startBanner(@Query("user_id") String user_id);

    @GET("api/v1/banners")
    Observable<String> banner(@Query("position") String position, @Query("user_id") String user_id);

    @GET("api/v1/dicts")
    Observable<String> getDicts(@Query("type") String type);

    /**
     * Uses the same path as subdirListById below; only the query parameters sent differ, as with
     * the booksList and bookinfo pair.
     */
    @GET("api/v1/subdir")//学习目录列表
    Observable<String> subdirList(@Query("status") String status, @Query("teacher_id") String teacher_id, @Query("user_id") String user_id);

    @GET("api/v1/subdir")//按目录ID搜索
    Observable<String> subdirListById(@Query("subdir_id") String subdir_id);

    /**
     * Query parameters are appended in declaration order; for example, offset "20" and limit "10"
     * give api/v1/articles?position=…&offset=20&limit=10&user_id=….
     */
    @GET("api/v1/articles")
    Observable<String> news(@Query("position") String position, @Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id);


    /**
     * For example, booksList("0", "10", "7", null, null) requests
     * api/v1/books?offset=0&limit=10&user_id=7, because null query values are dropped.
     */
    @GET("api/v1/books")
    Observable<String> booksList(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id, @Query("book_type") String book_type, @Query("book_price") String book_price);

    /**
     * Uses the same path as booksList, narrowed to a single book by book_id.
     */
    @GET("api/v1/books")
    Observable<String> bookinfo(@Query("book_id") String book_id, @Query("user_id") String user_id);

    @GET("api/v1/chapters")
    Observable<String> chaptersList(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id, @Query("book_id") String book_id);


    /**
     * The path segment sctions, like the sction_id parameter in the next call, has to match the
     * server route exactly as spelled.
     */
    @GET("api/v1/sctions")
    Observable<String> sctionsList(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id, @Query("book_id") String book_id, @Query("chapter_id") String chapter_id);

    /**
     * Goes one level below sctionsList by adding sction_id, and calls the keynotes path.
     */
    @GET("api/v1/keynotes")
    Observable<String> siList(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id, @Query("book_id") String book_id, @Query("chapter_id") String chapter_id, @Query("sction_id") String sction_id);

    @GET("api/v1/entries")
    //@Query带参数后拼接参数
    Observable<String> entries(@Query("state") String state, @Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id, @Query("book_id") String book_id, @Query("chapter_id") String chapter_id);

    /**
     * The method pagers calls the papers path, and here user_id comes before the paging pair.
     */
    @GET("api/v1/papers")
    Observable<String> pagers(@Query("user_id") String user_id, @Query("offset") String offset, @Query("limit") String limit, @Query("type") String type, @Query("book_id") String book_id, @Query("chapter_id") String chapter_id);


    /**
     * Paged by offset and limit, with user_id as the only filter.
     */
    @GET("api/v1/collect_questions")
    Observable<String> collect_questions(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id);


    @GET("api/v1/question_errors")
    Observable<String> questionErrors(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id);


    //注册页-其实是一个字典
    @GET("api/v1/getDicByKey")
    Observable<String> register(@Query("type") String type);

    // 用户登录
    @POST("user/login")
    Observable<String> login(@Query("name") String name, @Query("password") String password, @Query("bindtoken") String bindtoken);

    // 第三方登录
    @POST("user/third")
    Observable<String> thirdlogin(@Query("type") String type, @Query("third_id") String third_id);

    // 用户注册
    @POST("user/register")
    Observable<String> register(@Query("name") String name, @Query("password") String password, @Query("code") String code);

    // 发送验证码
    @POST("user/verify")
    Observable<String> sendCode(@Query("name") String name);

    // 更新个人信息
    @PUT("user/update")
    Observable<String> updateinfo(@Query("avatar_url") String avatar_url, @Query("name") String name, @Query("nickname") String nickname);


    // 注销
    @POST("user/logout")
    Observable<String> logout();


    //修改密码
    @POST("user/chgpassword")
    Observable<String> changpwd(@Query("name") String name, @Query("user_id") String user_id,@Query("password") String password, @Query("code") String code);

    //获取会员中心的用户信息
    @GET("/user/info")
    Observable<String> username();


    //验证app版本
    @GET
    Observable<String> verapp(@Url String url);

    // 绑定手机号码
    @POST("user/bindMobile")
    Observable<String> bindMobile(@Query("mobile") String mobile, @Query("code") String code,@Query("user_id") String user_id);

    // 绑定用户手机号
    @POST("user/bindUser")
    Observable<String> bindUser(@Query("type") String type, @Query("code") String code, @Query("third_id") String third_id, @Query("mobile") String mobile, @Query("name") String name, @Query("gender") String gender, @Query("nickname") String nickname, @Query("avatar_url") String avatar_url);


    /**
     * Sends the current pdf_page and an option string along with the user and book ids.
     */
    @GET("api/v1/pageChange")
    Observable<String> pageChange(@Query("user_id") String user_id,@Query("book_id") String book_id,@Query("pdf_page")String pdf_page,@Query("option")String option);

    /**
     * pageSection and pageSectionChapter take identical parameters and differ only in their paths.
     */
    @GET("api/v1/pageSection")
    Observable<String> pageSection(@Query("user_id") String user_id,@Query("book_id") String book_id,@Query("pdf_page")String pdf_page);
    @GET("api/v1/pageSectionChapter")
    Observable<String> pageSectionChapter(@Query("user_id") String user_id,@Query("book_id") String book_id,@Query("pdf_page")String pdf_page);

    // @Multipart 修饰说明是上传文件请求
    // @Part List<MultipartBody.Part> files 是文件数据，List说明是支持多文件批量上传
    @Multipart
    @POST("api/v1/upload")
    Observable<String> upload(@Part List<MultipartBody.Part> files);


    // 用户购买图书
    @POST("api/v1/buyBook")
    Observable<String> buyBook(@Query("book_id") String book_id,@Query("user_id") String user_id);


    // 获取用户订单列表
    @GET("api/v1/orders")
    Observable<String> orders(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id);

    // 获取用户大学习订单列表
    @GET("api/v1/bills")
    Observable<String> bills(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id, @Query("state")  String state);

    // 用户历史做过的卷列表
    @GET("user/paper")
    Observable<String> pager_histroy(@Query("offset") String offset, @Query("limit") String limit, @Query("user_id") String user_id);

    // 用户报修请求
    @POST("api/v1/repairs")
    Observable<String> addRepair(@Query("name") String name,
            @Query("address") String address,
            @Query("mobile") String mobile,@Query("type") String type,
            @Query("remark") String remark,
                                 @Query("user_id") String user_id,
            @Query("images") String images,
            @Query("court_id") String court_id);

    // 用户大学习卡密
    @POST("api/v1/userLearnCard")
    Observable<String> cardSave(@Query("code") String code, @Query("user_id") String user_id);

    // 获取用户学习进度
    @GET("api/v1/entryCount")
    Observable<String> entryCount(@Query("user_id") String user_id, @Query("book_id") String book_id);

    // 用户反馈
    @POST("api/v1/advices")
    Observable<String> advices(@Query("content") String content, @Query("user_id") String user_id);

}
