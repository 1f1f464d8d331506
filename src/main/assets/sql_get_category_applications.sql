SELECT applications.*,
	(SELECT url FROM application_screenshots
		WHERE application_screenshots.application = applications.id
		ORDER BY application_screenshots.weight ASC LIMIT 1) AS screenshot
FROM category_items
JOIN applications ON applications.id = category_items.item
WHERE category_items.parent = ? AND category_items.type = 0
ORDER BY category_items.weight ASC
