{"is_service_enabled": "true", "total_in_day": "1", "time_rollout": [9, 13, 20]}
