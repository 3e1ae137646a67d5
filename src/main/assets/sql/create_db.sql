CREATE TABLE IF NOT EXISTS nfc_scheduler_settings (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	is_scheduler_enabled INTEGER,
	start_date TEXT,
	p_number TEXT,
	days_of_week TEXT,
	start_hr INTEGER,
	start_min INTEGER
);
