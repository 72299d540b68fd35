/*
 * Reads the follow relations for a user and reduces them to the ids of the users that user
 * follows.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.List;

import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.entity.db.UserFollow;
import org.elteren.service.entity.param.Index;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserFollowLogic {

	@Autowired
	private UserCommonLogic userCommonLogic;

	/**
	 * One page (per index) of follow rows for the given follower; each row's followed user is read
	 * for its id, keeping the accessor's order.
	 */
	public List<Long> getFollowingUserIdList(long followerUserId, Index index) {
		UserFollowAccessor userFollowAccessor = new UserFollowAccessor();
		List<UserFollow> userFollowList = userFollowAccessor.findFollowingsByFollowerUserId(followerUserId, index);

		List<Long> result = new ArrayList<>();
		for (UserFollow userFollow : userFollowList) {
			result.add(userFollow.getFollowingUser().getId());
		}
		return result;
	}
}
