package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.UserImage;

/**
 * Accessor of UserImage (one profile image per user).
 */
public class UserImageAccessor extends AbstractAccessor<UserImage> {

	public UserImageAccessor() {
		super(UserImage.class);
	}

	public UserImage findByUserId(long userId) {
		return findOne("userId == :userId", userId);
	}

	/**
	 * Creates or replaces the image of a user.
	 */
	public void merge(long userId, String imageBase64) {
		UserImage userImage = findByUserId(userId);
		if (userImage == null) {
			userImage = new UserImage();
			userImage.setUserId(userId);
		}
		userImage.setImage(imageBase64);
		merge(userImage);
	}
}
