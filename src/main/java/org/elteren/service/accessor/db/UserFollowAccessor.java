/*
 * Reads follow rows, each linking a follower user to a followed user, as id lists, entity lists
 * and a count of followers.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.UserFollow;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of UserFollow.
 */
public class UserFollowAccessor extends AbstractAccessor<UserFollow> {

	public UserFollowAccessor() {
		super(UserFollow.class);
	}

	public List<Long> findFollowingIdsByFollowerUserId(long userId, Index index) {
		List<Long> ids = new ArrayList<Long>();
		// Selects only the followed user's id, with no ordering; each value is cast to Long.
		for (Object id : findValues("followingUser.id", "followerUser.id == :userId", null, index, userId)) {
			ids.add((Long) id);
		}
		return ids;
	}

	public List<UserFollow> findFollowingsByFollowerUserId(long followerUserId, Index index) {
		return find("followerUser.id == :userId", null, index, followerUserId);
	}

	public List<UserFollow> getFollowList(Index index) {
		return find(null, null, index);
	}

	/** number of the users following the user (added for the statistics module) */
	public int getFollowerCount(long userId) {
		// Counts the rows in which the user is the one followed; the long count is narrowed to
		// int.
		return (int) count("followingUser.id == :userId", userId);
	}
}
