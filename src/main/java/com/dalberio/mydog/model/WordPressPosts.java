/*
 * Parses a JSON object's "posts" array into Post objects that each hold the raw post content and
 * one chosen category name, then builds display lists from them on demand. getOffersPosts passes
 * each raw post through StringFormatter to pull out a title, body, category label and three image
 * URLs. getOverseaTravelPosts and getCMSPost copy the category and content into fresh Posts, and
 * the travel list also gets a drawable from getPostImage. getTravelPostTitle orders category names
 * with "uk" first and the rest sorted, and getSortedOverseaTravelPosts uses that order to arrange
 * the travel posts. The stored list is filled once by the constructor, and every getter builds a
 * new list on each call.
 */
package com.dalberio.mydog.model;

import com.dalberio.mydog.R;
import com.dalberio.mydog.widget.StringFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordPressPosts implements Serializable {

    private static final long serialVersionUID = -684465143043410278L;
    /**
     * Filled only by the constructor through the two-argument Post constructor, so stored Posts
     * carry just postCategoryName and originalContent, and every derived list reads those two
     * fields.
     */
    private List<Post> posts = new ArrayList<WordPressPosts.Post>();

    /**
     * Throws JSONException if "posts" is absent or not an array, or if any entry lacks a "content"
     * string or a "categories" object. An empty array leaves the list empty.
     */
    public WordPressPosts(JSONObject data) throws JSONException {
        JSONArray json = data.getJSONArray("posts");
        int size = json.length();
        for (int i = 0; i < size; i++) {
            // iterate on each of the posts.
            JSONObject post = json.getJSONObject(i);
            String content = post.getString("content");
            String category = "";
            JSONObject obj = post.getJSONObject("categories");
            // names() gives the category object's keys, or null when it has none, and then the
            // category stays "".
            JSONArray names = obj.names();
            if (names != null) {
                // Take the last category which is not "public".
                for (int a = 0; a < names.length(); a++) {
                    // Each non-"public" key overwrites the previous one, so keys "public" and
                    // "france" give "france", while "public" alone leaves "".
                    if (!names.get(a).toString()
                            .equalsIgnoreCase("public")) {
                        category = names.get(a).toString();
                    }
                }
            }
            this.posts.add(new Post(category, content));
        }
    }

    /**
     * Results use the six-argument constructor, so title, content, categoryName and the three
     * image strings are set, while originalContent and postCategoryName stay null and imageSource
     * stays 0.
     */
    public List<Post> getOffersPosts() {
        List<Post> posts = new ArrayList<WordPressPosts.Post>();
        for (WordPressPosts.Post data : this.posts) {
            String originalContent = data.getOriginalContent();
            String wpCategory = data.getPostCategoryName();
            String postCategoryName = StringFormatter.formatWordPressCategoryName(wpCategory);
            String postTitle = StringFormatter.getPostTitle(originalContent);
            String postContent = StringFormatter.getPostContent(originalContent);
            String postPropositionLogoImage = StringFormatter.getLogoImageUrl(originalContent);
            String postPropositionThumbnailImage = StringFormatter
                    .getThumbnailImageUrl(originalContent);
            String postPropositionHeroImage = StringFormatter.getHeroImageUrl(originalContent);
            WordPressPosts.Post post = new Post(postTitle, postContent, postCategoryName,
                    postPropositionLogoImage, postPropositionThumbnailImage,
                    postPropositionHeroImage);
            posts.add(post);
        }
        return posts;
    }

    /**
     * Results carry categoryName, the raw content and an imageSource drawable id. A category of ""
     * or any unlisted country gets the default image from getPostImage.
     */
    public List<Post> getOverseaTravelPosts() {
        List<Post> posts = new ArrayList<WordPressPosts.Post>();
        for (WordPressPosts.Post data : this.posts) {
            Post post = new Post();
            post.setCategoryName(data.getPostCategoryName());
            post.setContent(data.getOriginalContent());
            // Attach right flag with each of the country.
            post.setImageSource(getPostImage(data.getPostCategoryName()));
            posts.add(post);
        }
        return posts;
    }

    /**
     * Orders posts by getTravelPostTitle(); each post is added once, at the first title it
     * matches, so two posts sharing a category follow each other as their titles do.
     */
    public List<Post> getSortedOverseaTravelPosts() {
        List<Post> sortedPosts = new ArrayList<WordPressPosts.Post>();
        // The titles can repeat when posts share a category. For example, categories [france, uk,
        // france] give titles [uk, france, france].
        String[] categories = getTravelPostTitle();
        // This list is fetched once so that contains() checks these same objects. Post does not
        // override equals, so contains compares by identity, and a list from another call would
        // never match.
        List<Post> posts = getOverseaTravelPosts();
        // Tracing [france, uk, france]: title "uk" adds the uk post, the first "france" adds both
        // france posts in stored order, and the second "france" adds nothing.
        for (int i = 0; i < categories.length; i++) {
            for (Post post : posts) {
                if (post.getCategoryName().equalsIgnoreCase(categories[i]) && !sortedPosts.contains(post))
                    sortedPosts.add(post);
            }
        }
        return sortedPosts;
    }

    /**
     * Same copy as getOverseaTravelPosts but without an image, so imageSource stays 0.
     */
    public List<Post> getCMSPost() {
        List<Post> posts = new ArrayList<WordPressPosts.Post>();
        for (WordPressPosts.Post data : this.posts) {
            Post post = new Post();
            post.setCategoryName(data.getPostCategoryName());
            post.setContent(data.getOriginalContent());
            posts.add(post);
        }
        return posts;
    }

    public int size() {
        return posts.size();
    }

    /**
     * Returns a stored Post with only postCategoryName and originalContent set. Throws
     * IndexOutOfBoundsException outside 0 to size()-1.
     */
    public Post getPost(int wordPressPostNum) {
        return posts.get(wordPressPostNum);
    }

    /**
     * An inner, non-static class: each Post keeps a reference to its enclosing WordPressPosts, so
     * serializing a Post also serializes that outer object. Parsed Posts use the postCategoryName
     * and originalContent fields, and derived Posts use the rest.
     */
    public class Post implements Serializable {

        private static final long serialVersionUID = 8145544768988420977L;
        // Bitmap fields.
        private String bitmapLogoString;
        private String bitmapThumbString;
        private String bitmapHeroString;
        // Normal fields.
        private String categoryName;
        private String content;
        private String title;
        private String postCategoryName;
        private String originalContent;

        /**
         * A drawable resource id, set only by getOverseaTravelPosts.
         */
        private int imageSource;

        public Post() {
        }

        public Post(String postCategoryName, String originalContent) {
            setPostCategoryName(postCategoryName);
            setOriginalContent(originalContent);
        }

        public Post(String title, String content, String categoryName, String logo, String thumb,
                String hero) {
            setTitle(title);
            setContent(content);
            setCategoryName(categoryName);
            setBitmapLogoString(logo);
            setBitmapThumbString(thumb);
            setBitmapHeroString(hero);
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBitmapLogoString() {
            return bitmapLogoString;
        }

        public void setBitmapLogoString(String bitmapLogoString) {
            this.bitmapLogoString = bitmapLogoString;
        }

        public String getBitmapThumbString() {
            return bitmapThumbString;
        }

        public void setBitmapThumbString(String bitmapThumbString) {
            this.bitmapThumbString = bitmapThumbString;
        }

        public String getBitmapHeroString() {
            return bitmapHeroString;
        }

        public void setBitmapHeroString(String bitmapHeroString) {
            this.bitmapHeroString = bitmapHeroString;
        }

        public int getImageSource() {
            return imageSource;
        }

        public void setImageSource(int imageSource) {
            this.imageSource = imageSource;
        }

        public String getOriginalContent() {
            return originalContent;
        }

        public void setOriginalContent(String originalContent) {
            this.originalContent = originalContent;
        }

        public String getPostCategoryName() {
            return postCategoryName;
        }

        public void setPostCategoryName(String postCategoryName) {
            this.postCategoryName = postCategoryName;
        }
    }

    /**
     * Collects one category name per stored post, with duplicates and "" included, so the array
     * length always equals size().
     */
    public String[] getTravelPostTitle() {
        List<String> travelPostTitle = new ArrayList<String>();
        for (int i = 0; i < getOverseaTravelPosts().size(); i++) {
            travelPostTitle.add(getOverseaTravelPosts().get(i).getCategoryName());
        }
        String[] arrayPost = new String[travelPostTitle.size()];
        // Always put the UK as the first item.
        int index = 0;
        // Trace: titles [france, UK, austria, uk] put "UK" at slot 0 and "uk" at slot 1, and both
        // are removed from the list. The leftover list is then sorted and appended after them.
        Iterator<String> iter = travelPostTitle.iterator();
        while (iter.hasNext()) {
            String title = iter.next();
            // Each "uk" match takes the next leading slot, and the rest follow it.
            if (title.equalsIgnoreCase("uk")) {
                arrayPost[index++] = title;
                iter.remove();
            }
        }
        // Sort the rest of countries.
        Collections.sort(travelPostTitle);
        for (int i = 0; i < travelPostTitle.size(); i++) {
            arrayPost[index] = travelPostTitle.get(i);
            index++;
        }
        return arrayPost;
    }

    /**
     * A fixed nine-entry array with uk first and the rest alphabetical. It does not depend on the
     * parsed posts.
     */
    public int[] getTravelPostImage() {
        return new int[] {
                // Order here should align with the Category name above.
                R.drawable.icn_travel_uk,
                R.drawable.icn_travel_austria, R.drawable.icn_travel_belgium,
                R.drawable.icn_travel_france, R.drawable.icn_travel_germany,
                R.drawable.icn_travel_ireland, R.drawable.icn_travel_italy,
                R.drawable.icn_travel_netherlands, R.drawable.icn_travel_spain

        };
    }

    /**
     * Matches nine country names regardless of case. Any other name, including "", gets the
     * beaches drawable, and a null argument throws NullPointerException.
     */
    public int getPostImage(String travelPostTitle) {
        if (travelPostTitle.equalsIgnoreCase("uk")) {
            return R.drawable.icn_travel_uk;
        } else if (travelPostTitle.equalsIgnoreCase("germany")) {
            return R.drawable.icn_travel_germany;
        } else if (travelPostTitle.equalsIgnoreCase("belgium")) {
            return R.drawable.icn_travel_belgium;
        } else if (travelPostTitle.equalsIgnoreCase("italy")) {
            return R.drawable.icn_travel_italy;
        } else if (travelPostTitle.equalsIgnoreCase("spain")) {
            return R.drawable.icn_travel_spain;
        } else if (travelPostTitle.equalsIgnoreCase("france")) {
            return R.drawable.icn_travel_france;
        } else if (travelPostTitle.equalsIgnoreCase("austria")) {
            return R.drawable.icn_travel_austria;
        } else if (travelPostTitle.equalsIgnoreCase("ireland")) {
            return R.drawable.icn_travel_ireland;
        } else if (travelPostTitle.equalsIgnoreCase("netherlands")) {
            return R.drawable.icn_travel_netherlands;
        } else {
            // Default image.
            return R.drawable.beaches;
        }
    }
}
