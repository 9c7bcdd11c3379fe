// Stand-in for the Facebook SDK (com.facebook.share.model.GameRequestContent): the message of a game
// request and which friends it may go to.
package com.facebook.share.model;

public final class GameRequestContent {
	public enum Filters {
		APP_USERS, APP_NON_USERS
	}

	private final String message;
	private final Filters filters;

	private GameRequestContent(Builder builder) {
		message = builder.message;
		filters = builder.filters;
	}

	public String getMessage() {
		return message;
	}

	/** The filter, or null for all friends. */
	public Filters getFilters() {
		return filters;
	}

	public static final class Builder {
		private String message;
		private Filters filters;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setFilters(Filters filters) {
			this.filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
