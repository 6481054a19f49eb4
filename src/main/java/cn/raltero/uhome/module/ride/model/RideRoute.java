/*
 * Has no setters. RideApi builds these from the server's JSON through JsonModels.fill and
 * answerList.
 */
package cn.raltero.uhome.module.ride.model;

/**
 * A shared ride a neighbour offers: its title, the way, when, whether he drives (type 1) or
 * shares a taxi (2), a note and a picture, who offers it (joinName, joinImage, userId) and whether
 * the user has sent him his interest (applyStatus 1).
 */
public class RideRoute {
	private int id;
	private String name;
	private String route;
	/**
	 * Kept as text and formatted by DateUtil.formatTime for the list.
	 */
	private String time;
	private int type;
	private String info;
	/**
	 * The ride's own picture, separate from joinImage, the offerer's picture that the list shows.
	 */
	private String image;
	private String userId;
	private String joinName;
	private String joinImage;
	private int applyStatus;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRoute() {
		return route;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public String getImage() {
		return image;
	}

	public String getUserId() {
		return userId;
	}

	public String getJoinName() {
		return joinName;
	}

	public String getJoinImage() {
		return joinImage;
	}

	public int getApplyStatus() {
		return applyStatus;
	}
}
