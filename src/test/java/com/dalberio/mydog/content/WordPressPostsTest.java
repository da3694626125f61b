/*
 * Tests the WordPressPosts model built from feed JSON. It covers how a post's category name is
 * picked, how travel posts and their flag images are ordered, how an offer's sponsor logo is found
 * in its HTML, and how offer posts are grouped by category. parse builds a minimal feed with one
 * post per argument. Each post has content "post i" and the argument as the body of its categories
 * object, so tests describe posts by category keys alone. The last test reads the app's own feed
 * through WordPressApi instead.
 */
package com.dalberio.mydog.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.WordPressPosts;
import com.dalberio.mydog.model.WordPressPosts.Post;
import com.dalberio.mydog.widget.GlobalUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class WordPressPostsTest extends AppTestCase {

	private static WordPressPosts parse(String... categories) throws Exception {
		StringBuilder json = new StringBuilder("{\"posts\":[");
		for (int i = 0; i < categories.length; i++)
			json.append(i > 0 ? "," : "").append("{\"content\":\"post ").append(i).append("\",\"categories\":{").append(categories[i]).append("}}");
		return new WordPressPosts(new JSONObject(json.append("]}").toString()));
	}

	@Test
	public void parsingTakesTheLastCategoryButPublicAndEmptyGivesNone() throws Exception {
		// Post 0 has public then travel_info and gets travel_info. Post 1 has news, spain, public
		// and gets spain, so public is skipped even in last place. Post 2 has no category and gets
		// "".
		List<Post> posts = parse("\"public\":{},\"travel_info\":{}", "\"news\":{},\"spain\":{},\"public\":{}", "").getCMSPost();
		assertEquals(3, posts.size());
		assertEquals("travel_info", posts.get(0).getCategoryName());
		assertEquals("spain", posts.get(1).getCategoryName());
		assertEquals("", posts.get(2).getCategoryName());
		assertEquals("post 2", posts.get(2).getContent());
	}

	@Test
	public void travelTitlesPutUkFirstThenSortAndPostsFollowThem() throws Exception {
		WordPressPosts travel = parse("\"spain\":{}", "\"uk\":{}", "\"france\":{}", "\"atlantis\":{}");
		// uk leads, then the rest sort alphabetically. atlantis has no country flag and gets the
		// beaches image, as the flag list below shows.
		assertArrayEquals(new String[] {"uk", "atlantis", "france", "spain"}, travel.getTravelPostTitle());
		List<String> names = new ArrayList<String>();
		List<Integer> flags = new ArrayList<Integer>();
		for (Post p : travel.getSortedOverseaTravelPosts()) {
			names.add(p.getCategoryName());
			flags.add(p.getImageSource());
		}
		// The sorted posts must follow the title order exactly, so titles and posts stay
		// index-aligned for the grid.
		assertEquals(Arrays.asList(travel.getTravelPostTitle()), names);
		assertEquals(Arrays.asList(R.drawable.icn_travel_uk, R.drawable.beaches, R.drawable.icn_travel_france, R.drawable.icn_travel_spain), flags);
	}

	@Test
	public void travelWithoutUkOrWithSharedCountriesListsEachPostOnce() throws Exception {
		// Without a uk post the titles are simply sorted.
		assertArrayEquals(new String[] {"france", "spain"}, parse("\"spain\":{}", "\"france\":{}").getTravelPostTitle());
		WordPressPosts shared = parse("\"uk\":{}", "\"spain\":{}", "\"uk\":{}", "\"spain\":{}");
		// Duplicate countries keep one title per post. The posts come out grouped by country, each
		// group in feed order: posts 0 and 2 (uk) before posts 1 and 3 (spain).
		assertArrayEquals(new String[] {"uk", "uk", "spain", "spain"}, shared.getTravelPostTitle());
		List<String> contents = new ArrayList<String>();
		for (Post p : shared.getSortedOverseaTravelPosts()) contents.add(p.getContent());
		assertEquals(Arrays.asList("post 0", "post 2", "post 1", "post 3"), contents);
	}

	@Test
	public void offerLogoIsTheSponsorsLinkAfterAnOrdinaryLink() throws Exception {
		// The logo is the first link after the escaped SPONSORLOGO marker, not the first link in
		// the content, which points at a shop.
		String content = "<a href=\"https://shop.example\">shop</a>&lt;SPONSORLOGO&gt;<a href=\"http://localhost:8089/images/logo_grooming.png\">logo</a>";
		JSONObject post = new JSONObject().put("content", content).put("categories", new JSONObject().put("offer_grooming", new JSONObject()));
		Post offer = new WordPressPosts(new JSONObject().put("posts", new JSONArray().put(post))).getOffersPosts().get(0);
		assertEquals("http://localhost:8089/images/logo_grooming.png", offer.getBitmapLogoString());
	}

	@Test
	public void offersGroupByCategoryInOrderOfTheirNewestPost() throws Exception {
		// Goes through the app's WordPressApi, so the expected categories, titles and logos are
		// those of the served feed.
		MyDog myDog = (MyDog) app();
		Map<String, ArrayList<Post>> map = GlobalUtil.getPostMap(myDog.getWordPressApi().get().getOffersPosts());
		// The keys are compared as a list, so getPostMap must return a map with a stable order,
		// here newest post first per category.
		assertEquals(Arrays.asList("PET INSURANCE", "GROOMING", "DOG FOOD"), new ArrayList<String>(map.keySet()));
		List<String> food = new ArrayList<String>();
		for (Post p : map.get("DOG FOOD")) food.add(p.getTitle());
		assertEquals(Arrays.asList("20% off Crunchy Kibble", "Tasty Chews: buy one get one free", "Fresh Bowl: first box \u00a31"), food);
		String images = "http://localhost:8089/images/";
		// getFirstLogoList gives one logo per category, in the same key order as the map.
		assertEquals(Arrays.asList(images + "logo_insurance.png", images + "logo_grooming.png", images + "logo_dog_food.png"),
				GlobalUtil.getFirstLogoList(map));
	}
}
