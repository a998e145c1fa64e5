{"status": "ok",
 "more_games": {"apps": [
  {"pkg_name": "com.example.bubbles", "app_name": "Bubbles", "icon_url": "http://127.0.0.1/bubbles.png", "app_desc": "Pop the bubbles", "banner_url": "http://127.0.0.1/bubbles_banner.png"},
  {"pkg_name": "com.example.jewels", "app_name": "Jewels", "icon_url": "http://127.0.0.1/jewels.png", "app_desc": "Match the jewels", "banner_url": "http://127.0.0.1/jewels_banner.png"}
 ]}}
