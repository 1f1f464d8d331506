SELECT categories.*, categories.id AS _id
FROM category_items
JOIN categories ON categories.id = category_items.item
WHERE category_items.parent = ? AND category_items.type = 1
ORDER BY category_items.weight ASC
