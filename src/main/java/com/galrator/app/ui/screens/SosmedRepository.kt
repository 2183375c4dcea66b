package com.galrator.app.ui.screens

import com.galrator.app.core.models.Member
import com.galrator.app.core.models.SosmedComment
import com.galrator.app.core.models.SosmedPost
import com.galrator.app.utils.serverList
import com.galrator.app.utils.serverPost
import org.json.JSONObject

// Feed Sosmed 91 di server: setiap panggilan memberi Result, gagal bila server tidak terjangkau atau menolak.
object SosmedRepository {
    suspend fun fetchPosts(): Result<List<SosmedPost>> = runCatching { serverList("/posts").map { toPost(it) } }

    suspend fun createPost(member: Member, caption: String, photoUrl: String): Result<SosmedPost> = postCall(
        "/posts", "memberNrp" to member.nim, "memberName" to member.name, "memberJurusan" to member.jurusan.displayName,
        "avatarUrl" to member.avatarUrl, "caption" to caption, "photoUrl" to photoUrl
    )

    suspend fun deletePost(post: SosmedPost): Result<Unit> = runCatching {
        check(serverPost("/posts/delete", "id" to post.id).getBoolean("success"))
    }

    suspend fun likePost(post: SosmedPost): Result<SosmedPost> = postCall("/posts/like", "id" to post.id)

    suspend fun addComment(post: SosmedPost, member: Member, text: String): Result<SosmedPost> =
        postCall("/posts/comment", "id" to post.id, "commenterNrp" to member.nim, "commenterName" to member.name, "commentText" to text)

    // The server answers with the whole updated post; a refusal has no "post" and so fails.
    private suspend fun postCall(path: String, vararg params: Pair<String, Any>) = runCatching {
        toPost(serverPost(path, *params).getJSONObject("post"))
    }

    private fun toPost(o: JSONObject): SosmedPost {
        val comments = o.getJSONArray("comments")
        return SosmedPost(
            id = o.getString("id"),
            memberNrp = o.getString("memberNrp"),
            memberName = o.getString("memberName"),
            memberJurusan = o.optString("memberJurusan"),
            avatarUrl = o.optString("avatarUrl"),
            caption = o.optString("caption"),
            photoUrl = o.optString("photoUrl"),
            likesCount = o.getInt("likesCount"),
            createdAt = o.getString("createdAt"),
            comments = List(comments.length()) {
                val c = comments.getJSONObject(it)
                SosmedComment(c.getString("id"), c.getString("postId"), c.getString("commenterNrp"), c.getString("commenterName"), c.getString("commentText"), c.getString("createdAt"))
            }
        )
    }
}
