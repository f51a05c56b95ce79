package com.ralteza.magicbox;

/**
 * A banner page: its image, title and the video that the list gives after it.
 */
public class Movie {
    private String cardImageUrl;
    private String title;
    private String videoUrl;

    public Movie(String cardImageUrl, String title) {
        this.cardImageUrl = cardImageUrl;
        this.title = title;
    }

    public Movie(String cardImageUrl, String title, String videoUrl) {
        this(cardImageUrl, title);
        this.videoUrl = videoUrl;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
